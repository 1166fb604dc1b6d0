package net.evlania.dubaiapp.call

import java.nio.ByteBuffer

// تابع ارسال صدا با استفاده از سوکت UDP
suspend fun DubaiCallClient.sendAudioDataBody(audioData: ByteArray) {

    //  فرمت بسته: [نوع داده: 1 بایت] + [داده‌های صدا]
    val dataWithHeader = ByteBuffer.allocate(audioData.size + 1)
    // A leading byte of 1 marks the packet as audio, followed by the unchanged payload.
    dataWithHeader.put(1) // نوع داده: صدا
    dataWithHeader.put(audioData)

    // ارسال بسته صوتی با استفاده از تابع عمومی
    sendData(dataWithHeader.array())
}
