/*
 * Sends a byte array as one UDP datagram to serverAddress on port 5700 over the client's socket,
 * logging before and after. A null socket makes the send a no-op.
 */
package net.evlania.dubaiapp.call

import android.util.Log
import java.net.DatagramPacket

// تابع ارسال داده با استفاده از سوکت UDP
suspend fun DubaiCallClient.sendDataBody(data: ByteArray) {

    try {

        val packet = DatagramPacket(data, data.size, serverAddress, 5700)

        Log.d("DubaiCallClient", "📤 در حال ارسال داده به ${serverAddress?.hostAddress}:5700 - سایز: ${data.size} بایت")
        socket?.send(packet)

        Log.d("DubaiCallClient", "✅ داده با موفقیت ارسال شد!")

    } catch (e: Exception) {

        Log.e("DubaiCallClient", "⚠️ خطا در ارسال داده! علت: ${e.message ?: "نامشخص"}")
        e.printStackTrace()

        // مدیریت خطا
        if (socket?.isClosed == true) {
            Log.w("DubaiCallClient", "⚠️ سوکت بسته شده! تلاش برای اتصال مجدد...")
            disconnect()
            connect() // سعی در اتصال مجدد
        }
    }
}
