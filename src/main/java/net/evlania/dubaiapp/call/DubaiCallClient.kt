/*
 * Runs a voice and video call client over UDP against one fixed server. connect opens a datagram
 * socket, sends a JSON init message, and starts a receive loop and a periodic ping loop, all on an
 * IO coroutine scope. Incoming datagrams are decrypted with the AES-GCM session key once the
 * server's init_response supplies it. They are then split into JSON control messages, which drive
 * the call flags and ids, and binary media, which goes to the listener. Outgoing messages and
 * media go through sendData, which encrypts only after the key is set and the connected flag is
 * on. Listener callbacks are posted to the main looper, and disconnect clears the flags before
 * closing the socket after a delay.
 */
package net.evlania.dubaiapp.call

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.CallActivity
import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

class DubaiCallClient(private val context: Context) {

    private val TAG = "DubaiCallClient"
    /**
     * Every datagram is sent to this address and SERVER_PORT, and startReceiving skips any packet
     * whose source address or port differs from them.
     */
    private val SERVER_IP = "203.0.113.10"
    private val SERVER_PORT = 5700
    /**
     * Used only by the receive loop; DatagramPacket discards the bytes of any incoming datagram
     * beyond this length.
     */
    private val BUFFER_SIZE = 4096 // اندازه بافر برای بسته‌های داده

    private var socket: DatagramSocket? = null
    private var serverAddress: InetAddress? = null
    /**
     * Null until a successful init_response carries a key. While it is null, sendData sends
     * plaintext and decryptData passes bytes through unchanged. disconnect clears it.
     */
    private var sessionKey: SecretKey? = null
    /**
     * Set by startCall and performCall for outgoing calls and by incoming_call for incoming ones.
     * Cleared on reject, call end and disconnect. answerCall, rejectCall and endCall do nothing
     * while it is null.
     */
    private var callId: String? = null
    private var remoteNumber: String? = null
    private var listener: CallEventListener? = null
    /**
     * Supplies the mobile number used in the init and ping deviceId; a null result becomes the
     * text unknown.
     */
    private val userProfileDao = AppDatabase.getInstance(context).userProfileDao()

    // Coroutines Scopes
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * All socket work, delays and loops run here. SupervisorJob keeps one failing child from
     * cancelling the receive and ping loops. disconnect cancels all of its children.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Listener callbacks are posted through this handler, so they run on the main thread whichever
     * coroutine triggers them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // استفاده از Keep-Alive
    private val PING_INTERVAL = 5000L // 5 seconds

    // SecureRandom for encryption
    private val random = SecureRandom()

    // Audio compressor
    private val audioCompressor = AudioCompressor()

    // States
    private val isRunning = AtomicBoolean(false)
    /**
     * Set only when init_response reports success. It gates the call methods and, together with
     * sessionKey, whether sendData encrypts.
     */
    private val isConnected = AtomicBoolean(false)
    /**
     * True from call_accepted or answerCall until the call ends or fails. While it is false,
     * sendAudioData and sendVideoData drop their input, and disconnect skips its call_end message.
     */
    private val isCallActive = AtomicBoolean(false)

    /**
     * Every callback is invoked through mainHandler, so implementations may touch UI directly.
     */
    interface CallEventListener {
        fun onConnected()
        fun onConnectionFailed(error: String)
        fun onCallIncoming(fromNumber: String, fromName: String? = null)
        fun onCallRinging() // Call is ringing
        fun onCallConnected()
        fun onCallEnded(reason: String)
        fun onAudioData(data: ByteArray)
        fun onVideoData(data: ByteArray)
    }

    /**
     * startCall sets this to the original call id, and endCall and disconnect clear it. The
     * call_error retry only places the call again while it is non-null.
     */
    private var currentCallSession: String? = null

    // متغیر برای نگهداری شناسه تماس اولیه
    private var originalCallId: String? = null

    private var persistentCallId: String? = null

    fun setListener(listener: CallEventListener) {
        this.listener = listener
    }

    // تابع کمکی برای تولید شناسه یکتا
    private fun generateUniqueCallId(): String {
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Example result: <androidId>-<currentMillis>-4821. The last part is a random number in
        // 1000..9999.
        return "$deviceId-${System.currentTimeMillis()}-${(1000..9999).random()}"
    }

    fun connect() {
        // compareAndSet both tests and claims the running flag, so two concurrent connect calls
        // cannot both open a socket. The second caller only resends init and then a ping; unlike
        // sendPing, that ping carries no deviceId.
        if (!isRunning.compareAndSet(false, true)) {
            Log.d(TAG, "کلاینت قبلاً در حال اجراست")

            // حتی اگر قبلاً در حال اجراست، یک پیام init ارسال کنیم
            ioScope.launch {
                try {
                    val initJson = createInitMessage()
                    // sendData returns without sending when the socket is null or closed, so this
                    // resend has no effect while the flag is set but no socket is open.
                    sendData(initJson.toByteArray())
                    Log.d(TAG, "پیام init مجدداً ارسال شد")

                    // یک تأخیر کوتاه قبل از ارسال پینگ اولیه
                    delay(2000)
                    Log.d(TAG, "ارسال پینگ اولیه...")
                    val pingJson = JSONObject().apply {
                        put("type", "ping")
                        put("timestamp", System.currentTimeMillis())
                    }.toString()
                    sendData(pingJson.toByteArray())
                } catch (e: Exception) {
                    Log.e(TAG, "خطا در ارسال مجدد پیام init: ${e.message}")
                }
            }
            return
        }

        ioScope.launch {
            try {
                Log.d(TAG, "شروع اتصال به $SERVER_IP:$SERVER_PORT")

                // A new socket bound to an ephemeral local port. Server replies arrive on this
                // same socket and are read by startReceiving.
                socket = DatagramSocket()
                serverAddress = InetAddress.getByName(SERVER_IP)

                val initJson = createInitMessage()
                // Init goes out before the receive loop starts. It is plain JSON unless a session
                // key and the connected flag are both already set.
                sendData(initJson.toByteArray())
                isRunning.set(true)
                startReceiving()

                // یک تأخیر کوتاه قبل از ارسال پینگ اولیه
                delay(2000)
                // sendPing adds the combined deviceId; later pings come from startPingJob every
                // PING_INTERVAL.
                sendPing()

                // شروع Keep-Alive
                startPingJob()

            } catch (e: Exception) {
                Log.e(TAG, "خطا در اتصال: ${e.message}")
                // Clearing the flag lets a later connect call pass compareAndSet and open a new
                // socket instead of only resending init.
                isRunning.set(false)
                mainHandler.post {
                    listener?.onConnectionFailed("خطا در اتصال: ${e.message}")
                }
            }
        }
    }

    private fun sendPing() {
        // بررسی کنیم که کلاینت در حال اجرا باشد
        if (!isRunning.get()) {
            Log.d(TAG, "❌ کلاینت در حال اجرا نیست، پینگ ارسال نمی‌شود")
            return
        }

        ioScope.launch {
            try {
                // دریافت شناسه دستگاه
                val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                // دریافت شماره موبایل
                val mobileNumber = userProfileDao.getMobileNumber() ?: "unknown"

                // ترکیب شناسه دستگاه و شماره موبایل با زیرخط
                val combinedId = "${deviceId}_${mobileNumber}"

                val pingJson = JSONObject().apply {
                    put("type", "ping")
                    put("timestamp", System.currentTimeMillis())
                    put("deviceId", combinedId)
                }.toString()
                sendData(pingJson.toByteArray())
                Log.d(TAG, "✅ پینگ ارسال شد با شناسه: $combinedId")
            } catch (e: Exception) {
                Log.e(TAG, "❌ خطا در ارسال پینگ: ${e.message}")
            }
        }
    }

    // این تابع برای ساخت پیام init استفاده می‌شود
    private suspend fun createInitMessage(): String {
        // از شناسه یکتای دستگاه استفاده می‌کنیم
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Suspends on the DAO read, which is why this function is suspend and is only called from
        // ioScope coroutines.
        val mobileNumber = userProfileDao.getMobileNumber() ?: "unknown" // جایگزین مقدار پیش فرض

        // ترکیب شناسه دستگاه و شماره موبایل با زیرخط
        val combinedId = "${deviceId}_${mobileNumber}"

        // استفاده از JSONObject به جای رشته الحاقی
        return JSONObject().apply {
            put("type", "init")
            put("protocol", "dubai_call")

            // از شناسه ترکیبی به جای شماره موبایل استفاده کن
            put("deviceId", combinedId)

            put("timestamp", System.currentTimeMillis())
        }.toString()
    }

    // خواندن شماره موبایل ذخیره‌شده از SharedPreferences
    private fun getStoredMobileNumber(): String? {
        // Reads the user_data preferences that storeMobileNumber writes. Init and ping take the
        // number from userProfileDao instead.
        val sharedPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)
        return sharedPrefs.getString("mobile_number", null)
    }

    // متدی برای ذخیره شماره موبایل
    fun storeMobileNumber(number: String) {
        val sharedPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)
        // apply writes to disk asynchronously; getStoredMobileNumber sees the new value
        // immediately from memory.
        sharedPrefs.edit().putString("mobile_number", number).apply()
    }

    private fun startReceiving() {
        ioScope.launch {
            val buffer = ByteArray(BUFFER_SIZE)
            // One buffer and packet are reused for every receive. copyOfRange below copies only
            // the received bytes, so data already handed on is not overwritten by the next
            // datagram.
            val packet = DatagramPacket(buffer, buffer.size)

            // socket.receive blocks, so closing the socket is what ends the loop. The resulting
            // exception is logged only if isRunning is still true.
            while (isRunning.get() && socket != null && !socket!!.isClosed) {
                try {
                    socket?.receive(packet)
                    // Kotlin != calls InetAddress.equals, which compares the IP address, so a
                    // reply from the server's IP and SERVER_PORT passes this filter.
                    if (packet.address != serverAddress || packet.port != SERVER_PORT) continue

                    // Before a key exists, or when decryption fails, decryptData returns the bytes
                    // unchanged. That is how the plaintext init_response is read.
                    val data = decryptData(packet.data.copyOfRange(0, packet.length))
                    processIncomingData(data)

                } catch (e: Exception) {
                    if (isRunning.get()) {
                        Log.e(TAG, "خطا در دریافت داده: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Counts every non-JSON packet. It is never reset and is only used to limit logging.
     */
    private var audioPacketCount = 0

    private fun processIncomingData(data: ByteArray) {
        try {
            // اول بررسی می‌کنیم آیا JSON است یا نه
            val dataStr = String(data)
            // A payload is treated as JSON only when the whole decoded text starts with { and ends
            // with }. String(data) uses the platform default charset.
            if (dataStr.startsWith("{") && dataStr.endsWith("}")) {
                // پردازش پیام متنی
                processTextMessage(dataStr)
                return
            }

            // در غیر این صورت، داده صوتی/تصویری است
            if (audioPacketCount < 3) {  // فقط 3 پکت اول را لاگ کنیم برای کاهش حجم
                // Logs packets 0, 1 and 2 only; the first byte is shown as a signed value.
                Log.d(TAG, "Audio packet #$audioPacketCount: ${data.size} bytes, type=${data.getOrNull(0)}")
            }
            audioPacketCount++

            if (data.isNotEmpty() && data[0] == 1.toByte()) {
                // پردازش داده صوتی
                if (data.size > 13) {
                    // Example: a 173-byte packet whose first byte is 1 yields bytes 13 through
                    // 172, which is 160 bytes of audio. The first 13 bytes, including the type
                    // byte, are dropped.
                    val audioData = data.copyOfRange(13, data.size)
                    mainHandler.post {
                        listener?.onAudioData(audioData)
                    }
                } else {
                    // Packets of 13 bytes or fewer lose only the type byte. For example, 10 bytes
                    // give 9 bytes of audio, and a lone byte 1 gives an empty array.
                    val audioData = data.copyOfRange(1, data.size)
                    mainHandler.post {
                        listener?.onAudioData(audioData)
                    }
                }
            } else {
                // ارسال مستقیم داده صوتی به لیسنر
                mainHandler.post {
                    // Any first byte other than 1 passes the whole packet, header byte included,
                    // to onAudioData.
                    listener?.onAudioData(data)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "خطا در پردازش داده: ${e.message}")
        }
    }

    // متد جداگانه برای پردازش پیام‌های متنی
    private fun processTextMessage(message: String) {
        try {
            val json = JSONObject(message)
            // A missing type becomes an empty string, which matches no branch, so the message is
            // ignored.
            val type = json.optString("type", "")

            when (type) {
                "init_response" -> {
                    val status = json.optBoolean("success", false)
                    if (status) {
                        // دریافت کلید رمزنگاری
                        val sessionKeyBase64 = json.optString("sessionKey", "")
                        // An empty or missing key leaves any previous sessionKey in place, but the
                        // connection is still marked up. The decoded length selects the AES
                        // variant: 16, 24 or 32 bytes. Any other length makes cipher.init throw in
                        // encryptData and decryptData.
                        if (sessionKeyBase64.isNotEmpty()) {
                            val keyBytes = Base64.decode(sessionKeyBase64, Base64.DEFAULT)
                            sessionKey = SecretKeySpec(keyBytes, "AES")
                        }

                        // From here on sendData encrypts, because both conditions now hold. This
                        // includes the ping launched just below.
                        isConnected.set(true)
                        Log.d(TAG, "اتصال برقرار شد - isConnected به true تغییر یافت")

                        // ارسال پینگ بلافاصله بعد از اتصال
                        sendPing()

                        mainHandler.post {
                            listener?.onConnected()
                        }
                    } else {
                        val error = json.optString("error", "خطای نامشخص در اتصال")
                        mainHandler.post {
                            listener?.onConnectionFailed(error)
                        }
                        // On a failed init, the listener is told first, then the socket is torn
                        // down and the running flag is cleared.
                        disconnect()
                    }
                }

                "incoming_call" -> {
                    val fromNumber = json.optString("from", "")
                    val fromName = json.optString("from_username", "")
                    // A missing callId is stored as an empty string, not null, so answerCall's
                    // null check still passes.
                    callId = json.optString("callId", "")
                    remoteNumber = fromNumber

                    mainHandler.post {
                        listener?.onCallIncoming(fromNumber, fromName)
                    }
                }

                "call_ringing" -> {
                    Log.d(TAG, "تماس در حال زنگ خوردن است")
                    mainHandler.post {
                        listener?.onCallRinging()
                    }
                }

                "call_accepted" -> {
                    Log.d(TAG, "👉 پیام call_accepted دریافت شد")
                    // Enables sendAudioData and sendVideoData for the caller side; the callee side
                    // sets this in answerCall.
                    isCallActive.set(true)

                    mainHandler.post {
                        Log.d(TAG, "👉 فراخوانی رویداد onCallConnected")
                        listener?.onCallConnected()
                    }
                }
                "call_rejected" -> {
                    // Clearing originalCallId makes the next startCall generate a fresh id.
                    // currentCallSession is left as it was.
                    isCallActive.set(false)
                    callId = null
                    originalCallId = null
                    remoteNumber = null

                    mainHandler.post {
                        listener?.onCallEnded("تماس رد شد")
                    }
                }
                "ping" -> {
                    // ارسال پاسخ پینگ
                    val pongJson = JSONObject().apply {
                        put("type", "pong")
                        put("timestamp", System.currentTimeMillis())
                    }.toString()
                    // The pong is encrypted once a key is set, like any other sendData payload.
                    sendData(pongJson.toByteArray())
                }

                // پاسخ pong از سرور
                "pong" -> {
                    Log.d(TAG, "✨ PONG received from server!")
                }

                "call_ended" -> {
                    // Every reason resets the call ids and flag below, but only user_disconnected
                    // also closes the connection.
                    val reason = json.optString("reason", "normal_end")
                    Log.d(TAG, "پیام call_ended دریافت شد با دلیل: $reason")

                    // ریست کردن حالت تماس
                    isCallActive.set(false)
                    callId = null
                    originalCallId = null
                    remoteNumber = null

                    // اگر دلیل disconnect کاربر باشد، ارسال تأیید و قطع اتصال
                    if (reason == "user_disconnected") {
                        // Shutdown order: queue a disconnect message, clear the flags so the loops
                        // stop, wait 500 ms so the send coroutine can run, then close the socket.
                        ioScope.launch {
                            try {
                                // ارسال جواب به سرور
                                val disconnectJson = JSONObject().apply {
                                    put("type", "disconnect")
                                    put("timestamp", System.currentTimeMillis())
                                }.toString()
                                sendData(disconnectJson.toByteArray())
                                Log.d(TAG, "پیام disconnect در پاسخ به user_disconnected ارسال شد")

                                // تأخیر کوتاه برای اطمینان از ارسال پیام
                                isConnected.set(false)
                                isRunning.set(false)
                                delay(500)
                                socket?.close()
                                socket = null

                                // بستن CallActivity در صورت باز بودن
                                mainHandler.post {
                                    // FLAG_ACTIVITY_NEW_TASK is needed because context may not be
                                    // an Activity. FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                    // CallActivity instance to the top instead of stacking a new
                                    // one.
                                    val intent = Intent(context, CallActivity::class.java).apply {
                                        putExtra("CLOSE_ACTIVITY", true)
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    }
                                    context.startActivity(intent)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "خطا در ارسال پیام disconnect: ${e.message}")
                            }
                        }
                    }

                    // اطلاع‌رسانی به لیسنر
                    mainHandler.post {
                        // Fires for every reason, in parallel with the shutdown coroutine above.
                        listener?.onCallEnded(reason)
                    }
                }

                "call_error" -> {
                    val error = json.optString("error", "خطای نامشخص")

                    // درخواست عضویت مجدد در صورت خطای "مخاطب در دسترس نیست"
                    if (error.contains("مخاطب در دسترس نیست") || error.contains("آنلاین نیست")) {
                        Log.d(TAG, "تلاش مجدد برای اتصال به سرور...")

                        // ذخیره اطلاعات تماس برای تلاش مجدد
                        val savedNumber = remoteNumber
                        val savedCallId = callId

                        // تلاش مجدد اتصال
                        connect()

                        // تلاش مجدد تماس پس از 5 ثانیه
                        mainHandler.postDelayed({
                            // Runs 5000 ms later on the main thread. connect above either resends
                            // init, if the client is still running, or opens a new socket. The
                            // call is placed again only if a number was saved and startCall's
                            // session id still exists.
                            if (savedNumber != null && currentCallSession != null) {
                                isCallActive.set(true)
                                // performCall then sets callId to originalCallId and sends that
                                // value, not the one restored here.
                                callId = savedCallId
                                remoteNumber = savedNumber

                                // تلاش مجدد تماس
                                performCall(savedNumber)
                            }
                        }, 5000)
                    }

                    // Reported for every call_error, including those that trigger the retry above.
                    mainHandler.post {
                        listener?.onConnectionFailed(error)
                    }
                }

                "error" -> {
                    val errorMessage = json.optString("message", "خطای نامشخص")
                    mainHandler.post {
                        // isCallActive is read when the posted block runs on the main thread, not
                        // when the message arrived.
                        if (isCallActive.get()) {
                            // وقتی در یک تماس هستیم
                            isCallActive.set(false)
                            listener?.onCallEnded("خطا: $errorMessage")
                        } else {
                            // وقتی هنوز در حال اتصال هستیم
                            listener?.onConnectionFailed(errorMessage)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "خطا در پردازش پیام متنی: ${e.message}")
        }
    }

    /**
     * Reuses originalCallId until call_rejected, call_ended or endCall clears it, so calling again
     * sends the same id. When not connected, it connects, then checks isConnected after about 1 s
     * and again after about 3 s. It places the call at the first successful check and reports
     * onConnectionFailed if both fail.
     */
    fun startCall(number: String) {
        // بررسی آیا این یک تماس جدید است یا بازگشت از صفحه دیگر
        if (originalCallId == null) {
            // فقط برای تماس جدید یک شناسه جدید ایجاد می کنیم
            originalCallId = generateUniqueCallId()
            Log.d(TAG, "شناسه اصلی جدید تولید شد: $originalCallId")
        } else {
            // برای بازگشت، از شناسه قبلی استفاده می کنیم
            Log.d(TAG, "استفاده مجدد از شناسه اصلی: $originalCallId")
        }

        // عملیات معمول startCall
        currentCallSession = originalCallId
        callId = originalCallId  // استفاده از شناسه اصلی
        remoteNumber = number

        // isConnected becomes true only after the server's successful init_response, not merely
        // when the socket is open.
        if (!isConnected.get()) {
            Log.d(TAG, "اتصال به سرور قبل از برقراری تماس")
            connect()

            // استفاده از تأخیر بزرگتر و بررسی چند مرحله
            ioScope.launch {
                // تأخیر اولیه برای اطمینان از اتصال
                delay(1000)

                // بررسی وضعیت اتصال
                if (isConnected.get()) {
                    Log.d(TAG, "اتصال برقرار شد، در حال انجام تماس...")
                    performCall(number)
                } else {
                    Log.d(TAG, "تلاش اول برای اتصال ناموفق بود، تلاش مجدد بعد از 2 ثانیه...")

                    // تأخیر بیشتر و تلاش دوباره
                    delay(2000)

                    if (isConnected.get()) {
                        Log.d(TAG, "اتصال در تلاش دوم برقرار شد، در حال انجام تماس...")
                        performCall(number)
                    } else {
                        Log.e(TAG, "اتصال به سرور برقرار نشد")
                        mainHandler.post {
                            listener?.onConnectionFailed("اتصال به سرور برقرار نشد")
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "اتصال قبلاً برقرار شده، در حال انجام تماس...")
            performCall(number)
        }
    }

    // تابع کمکی برای انجام تماس - جدا برای استفاده مجدد
    private fun performCall(number: String) {
        // Sends originalCallId even when callId held another value. With a null id, JSONObject.put
        // drops the callId key.
        ioScope.launch {
            try {
                // استفاده از شناسه اصلی برای بازگشت از صفحه دیگر
                callId = originalCallId

                val callJson = JSONObject().apply {
                    put("type", "call_request")
                    put("to", number)
                    put("callId", callId)
                    put("timestamp", System.currentTimeMillis())
                }.toString()

                sendData(callJson.toByteArray())
                Log.d(TAG, "درخواست تماس با $number و شناسه $callId ارسال شد")
            } catch (e: Exception) {
                Log.e(TAG, "خطا در شروع تماس: ${e.message}")
            }
        }
    }


    /**
     * Reports onCallConnected locally right after queuing call_answer, without waiting for a
     * server reply. It also sets isCallActive so outgoing media is accepted.
     */
    fun answerCall() {
        if (!isConnected.get() || callId == null || remoteNumber == null) {
            Log.e(TAG, "⛔️ خطا در answerCall: اتصال برقرار نیست یا شناسه تماس موجود نیست")
            return
        }

        ioScope.launch {
            try {
                val answerJson = JSONObject().apply {
                    put("type", "call_answer")
                    put("callId", callId)
                    put("answer", "accept")
                    put("timestamp", System.currentTimeMillis())
                }.toString()

                sendData(answerJson.toByteArray())
                Log.d(TAG, "✅ پاسخ مثبت به تماس ارسال شد")

                isCallActive.set(true)


                mainHandler.post {
                    Log.d(TAG, "✅ فراخوانی دستی onCallConnected بعد از ارسال پاسخ")
                    listener?.onCallConnected()
                }

            } catch (e: Exception) {
                Log.e(TAG, "⛔️ خطا در پاسخ به تماس: ${e.message}")
            }
        }
    }

    fun rejectCall() {
        // Unlike answerCall, this returns silently when the connection, call id or remote number
        // is missing.
        if (!isConnected.get() || callId == null || remoteNumber == null) return

        ioScope.launch {
            try {
                val rejectJson = JSONObject().apply {
                    put("type", "call_answer")
                    put("callId", callId)
                    put("answer", "reject")
                    put("timestamp", System.currentTimeMillis())
                }.toString()

                sendData(rejectJson.toByteArray())
                Log.d(TAG, "رد تماس ارسال شد")

                // The JSON above already holds the id, so clearing it after the send is queued
                // does not affect the message.
                callId = null
                remoteNumber = null
                isCallActive.set(false)

            } catch (e: Exception) {
                Log.e(TAG, "خطا در رد تماس: ${e.message}")
            }
        }
    }

    /**
     * Ends the whole connection, not just the call. It sends call_end, waits 500 ms, and then
     * calls disconnect, which sends its own call_end while isCallActive is still true, followed by
     * a disconnect message.
     */
    fun endCall() {
        if (!isConnected.get()) {
            Log.e(TAG, "قادر به پایان تماس نیستیم: اتصال برقرار نیست")
            return
        }

        if (callId == null) {
            Log.e(TAG, "قادر به پایان تماس نیستیم: شناسه تماس موجود نیست")
            return
        }

        ioScope.launch {
            try {
                // ارسال پیام پایان تماس
                val endCallJson = JSONObject().apply {
                    put("type", "call_end")
                    put("callId", callId)
                    put("reason", "normal_end")
                    put("timestamp", System.currentTimeMillis())
                }.toString()

                // ارسال پیام
                sendData(endCallJson.toByteArray())
                Log.d(TAG, "پیام پایان تماس با دلیل normal_end ارسال شد")

                // کمی تأخیر برای اطمینان از ارسال پیام
                delay(500)

                // قطع اتصال کامل
                disconnect()

                // ارسال مجدد پیام قطع اتصال
                val disconnectJson = JSONObject().apply {
                    put("type", "disconnect")
                    put("timestamp", System.currentTimeMillis())
                }.toString()

                // The socket is still open here because disconnect closes it only after its own
                // 500 ms delay. With isConnected and sessionKey already cleared, this message is
                // sent unencrypted.
                sendData(disconnectJson.toByteArray())
                Log.d(TAG, "پیام قطع ارتباط پس از پایان تماس ارسال شد")

                // پاکسازی شناسه تماس
                callId = null
                currentCallSession = null
                remoteNumber = null
                isCallActive.set(false)

                // پاک کردن شناسه اصلی تماس در پایان کامل تماس
                originalCallId = null

                Log.d(TAG, "همه شناسه‌های تماس پاک شدند")
            } catch (e: Exception) {
                Log.e(TAG, "خطا در پایان تماس: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * The packet layout is one type byte 1 followed by the compressed audio. For example, 200
     * compressed bytes become a 201-byte packet, then 229 bytes after encryption adds a 12-byte IV
     * and a 16-byte tag.
     */
    fun sendAudioData(audioData: ByteArray) {
        if (!isConnected.get() || !isCallActive.get()) return

        // انجام ارسال و رمزنگاری در نخ ورودی/خروجی به جای نخ اصلی
        ioScope.launch {
            // کپی داده‌ها برای جلوگیری از تغییر آنها
            val dataToSend = audioData.copyOf()

            // فشرده‌سازی داده‌های صوتی برای کاهش باند عبور
            val compressedData = audioCompressor.compress(dataToSend)

            // افزودن هدر بسته صوتی
            val dataWithHeader = ByteBuffer.allocate(compressedData.size + 1)
            dataWithHeader.put(1.toByte())
            dataWithHeader.put(compressedData)

            val packetWithHeader = dataWithHeader.array()

            val finalData = packetWithHeader
            if (finalData.isEmpty()) return@launch
            sendData(finalData)
        }
    }

    /**
     * Unlike sendAudioData, this builds the packet on the caller's thread, without compressing, as
     * type byte 2 followed by the frame. Copying into dataWithHeader here lets the caller reuse
     * videoData once this returns. A frame over the UDP limit of 65,507 bytes, counting the 29
     * bytes added here and by encryption, makes socket.send throw, which sendData only logs.
     */
    fun sendVideoData(videoData: ByteArray) {
        if (!isConnected.get() || !isCallActive.get()) return

        // افزودن هدر بسته ویدیویی
        val dataWithHeader = ByteBuffer.allocate(videoData.size + 1)
        dataWithHeader.put(2.toByte())
        dataWithHeader.put(videoData)

        val packetWithHeader = dataWithHeader.array()

        val finalData = packetWithHeader
        if (finalData.isEmpty()) return
        sendData(finalData)
    }

    // ارسال دوره‌ای پینگ تا زمانی که کلاینت در حال اجراست
    private fun startPingJob() {
        // Each iteration waits first and then sends, so pings go out about every 5 s. The loop
        // stops within one interval after isRunning turns false, or sooner when disconnect cancels
        // ioScope's children.
        ioScope.launch {
            Log.d(TAG, "شروع کار ارسال پینگ...")

            while (isRunning.get()) {
                delay(PING_INTERVAL)
                Log.d(TAG, "زمان ارسال پینگ - isConnected: ${isConnected.get()}")

                // فقط بررسی کنیم که آیا کلاینت در حال اجراست
                if (isRunning.get()) {
                    sendPing()
                } else {
                    break
                }
            }
        }
    }

    /**
     * Checks the socket when called, then encrypts and sends in its own coroutine. Callers
     * therefore return before the packet leaves, and concurrent sends have no guaranteed order.
     * Whether to encrypt is decided when that coroutine runs, so state changes the caller makes
     * right after this call can affect it.
     */
    private fun sendData(data: ByteArray) {
        if (socket == null || socket!!.isClosed) {
            Log.e(TAG, "❌ سوکت بسته است، ارسال ممکن نیست! socket = ${socket?.isClosed}")
            return
        }

        ioScope.launch {
            val copiedData = data.copyOf()

            // رمزنگاری در صورت نیاز
            val dataToSend = if (sessionKey != null && isConnected.get()) {
                encryptData(copiedData)
            } else {
                copiedData
            }

            // An empty result means encryptData failed, so nothing is sent.
            if (dataToSend.isEmpty()) return@launch

            try {
                val packet = DatagramPacket(dataToSend, dataToSend.size, serverAddress, SERVER_PORT)
                socket?.send(packet)
                Log.d(TAG, "✅ داده‌ای با اندازه ${dataToSend.size} با موفقیت ارسال شد")
            } catch (e: Exception) {
                Log.e(TAG, "❌ خطا در ارسال داده: ${e.message}")
            }
        }
    }



    /**
     * The output is a 12-byte random IV followed by the ciphertext and a 16-byte tag. For example,
     * 100 bytes in give 12 + 100 + 16 = 128 bytes out. GCM needs a fresh IV for every message
     * under the same key, which is why one is drawn per call. On failure it returns an empty
     * array.
     */
    private fun encryptData(data: ByteArray): ByteArray {
        val key = sessionKey ?: return data

        try {
            val iv = ByteArray(12).apply { random.nextBytes(this) }

            // A new Cipher is created per call because Cipher instances are not thread-safe and
            // sendData encrypts from concurrent coroutines.
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.ENCRYPT_MODE, key, spec)

            val encrypted = cipher.doFinal(data)

            val result = ByteBuffer.allocate(iv.size + encrypted.size)
            result.put(iv)
            result.put(encrypted)

            return result.array()
        } catch (e: Exception) {
            Log.e(TAG, "خطا در رمزنگاری داده: ${e.message}")
            return ByteArray(0)
        }
    }

    /**
     * Reverses encryptData's layout: the first 12 bytes are the IV and the rest is ciphertext plus
     * tag. The input is returned unchanged when there is no key, when it has 12 bytes or fewer, or
     * when decryption or the tag check fails.
     */
    private fun decryptData(data: ByteArray): ByteArray {
        val key = sessionKey ?: return data

        if (data.size <= 12) return data

        try {
            val iv = ByteArray(12)
            val encrypted = ByteArray(data.size - 12)

            val buffer = ByteBuffer.wrap(data)
            buffer.get(iv)
            buffer.get(encrypted)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, key, spec)

            return cipher.doFinal(encrypted)
        } catch (e: Exception) {
            Log.e(TAG, "خطا در رمزگشایی داده: ${e.message}")
            return data
        }
    }

    /**
     * Usable from any thread. The flags are cleared synchronously, while the socket close and
     * coroutine cancellation run later on ioScope.
     */
    fun disconnect() {
        // ابتدا اگر تماس فعال است، پیام پایان تماس را ارسال کنیم
        if (isCallActive.get()) {
            try {
                // ارسال پیام پایان تماس
                val endCallJson = JSONObject().apply {
                    put("type", "call_end")
                    put("callId", callId)
                    put("timestamp", System.currentTimeMillis())
                }.toString()

                sendData(endCallJson.toByteArray())
                Log.d(TAG, "پیام پایان تماس قبل از قطع ارتباط ارسال شد")
            } catch (e: Exception) {
                Log.e(TAG, "خطا در ارسال پیام پایان تماس: ${e.message}")
            }
        }

        // تنظیم وضعیت‌ها
        isRunning.set(false)
        isConnected.set(false)
        isCallActive.set(false)

        try {
            // ارسال پیام قطع ارتباط
            val disconnectJson = JSONObject().apply {
                put("type", "disconnect")
                put("timestamp", System.currentTimeMillis())
            }.toString()

            Log.d(TAG, "در حال ارسال پیام disconnect به سرور...")
            sendData(disconnectJson.toByteArray())
            Log.d(TAG, "درخواست ارسال پیام disconnect ثبت شد")
        } catch (e: Exception) {
            Log.e(TAG, "خطا در ارسال درخواست قطع اتصال: ${e.message}")
        }

        // بستن سوکت با کمی تأخیر
        val oldSocket = socket
        ioScope.launch {
            try {
                // تأخیر کوتاه برای اطمینان از ارسال پیام
                delay(500)
                oldSocket?.close()
                if (socket === oldSocket) socket = null
                Log.d(TAG, "سوکت با موفقیت بسته شد")
            } catch (e: Exception) {
                Log.e(TAG, "خطا در بستن سوکت: ${e.message}")
            }
        }

        // پاکسازی منابع بعد از تأخیر بیشتر
        ioScope.launch {
            // 600 ms puts this after the 500 ms socket close. Cancellation is skipped if a new
            // connect has set isRunning again in the meantime.
            delay(600)
            if (!isRunning.get()) {
                mainScope.coroutineContext.cancelChildren()
                ioScope.coroutineContext.cancelChildren()
            }
            Log.d(TAG, "عملیات قطع ارتباط کامل شد")
        }

        // پاکسازی داده‌ها
        callId = null
        remoteNumber = null
        sessionKey = null
        currentCallSession = null
    }


}
