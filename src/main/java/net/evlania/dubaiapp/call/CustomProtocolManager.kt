/*
 * Runs one UDP session with a call server and raises call events to a single listener. initialize
 * opens the socket, sends a plaintext JSON init packet, then starts a receive loop on a
 * single-thread executor and a ping coroutine. Until an init_response arrives, incoming datagrams
 * are read as plain JSON. After it sets isConnected and the session key, payloads are AES-GCM
 * decrypted and routed either to the JSON control handler or to onDataReceived as binary. Outgoing
 * messages and audio go through sendRawData on a dedicated single-thread dispatcher, and cleanUp
 * resets the shared flags, closes the socket and drops the key.
 */
package net.evlania.dubaiapp.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * مدیریت ارتباط با سرور تماس از طریق UDP
 * با رمزنگاری AES-GCM پس از دریافت کلید جلسه
 */
object CustomProtocolManager {
    private const val TAG = "CustomProtocolManager"
    
    // سرور
    private const val SERVER_IP = "calls.example"
    private const val SERVER_PORT = 3478
    
    // شماره‌های مجاز
    private const val NUMBER_1 = "09120000001"
    private const val NUMBER_2 = "09120000002"
    
    // پارامترهای رمزنگاری
    private const val GCM_IV_LENGTH = 12
    /**
     * Tag length is given in bytes here and converted to bits (16 * 8 = 128) where
     * GCMParameterSpec is built.
     */
    private const val GCM_TAG_LENGTH = 16
    /**
     * Receive buffer size; a datagram longer than 8192 bytes is truncated to this length by
     * DatagramPacket.
     */
    private const val BUFFER_SIZE = 8192
    
    // وضعیت سیستم
    private var isRunning = false
    private var isConnected = false
    private var isCallActive = false
    private var remoteNumber: String? = null
    
    // اشتراک کنندگان رخدادها
    private var listener: CustomProtocolListener? = null
    
    // کلید رمزنگاری برای ارتباط
    private var sessionKey: SecretKey? = null
    /**
     * One shared generator supplies a fresh random IV for every encryptData call.
     */
    private val secureRandom = SecureRandom()
    
    // برای مدیریت thread و handler
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    private val scope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * All sends and the socket close are queued on this one thread, so they run in submission
     * order.
     */
    private val sendDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Background threads post listener callbacks through this handler so they run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // سوکت UDP
    private var socket: DatagramSocket? = null
    private var serverAddress: InetAddress? = null
    
    /**
     * رابط برای رخدادهای مربوط به ارتباط
     */
    interface CustomProtocolListener {
        // رخداد‌های عمومی ارتباط
        fun onConnectionEstablished()
        fun onConnectionFailed(reason: String)
        fun onConnectionClosed()
        
        // رخداد‌های تماس
        fun onIncomingCall(fromNumber: String)
        fun onCallConnecting()
        fun onCallEstablished()
        fun onCallEnded(reason: String)
        fun onCallError(error: String)
        
        // داده‌ها و پیام‌ها
        fun onDataReceived(data: ByteArray)
        fun onMessageReceived(message: String)
    }
    
    /**
     * تنظیم شنونده رخدادها
     */
    fun setListener(listener: CustomProtocolListener) {
        this.listener = listener
    }
    
    /**
     * آماده‌سازی ارتباط با سرور
     */
    fun initialize(context: Context) {
        Log.d(TAG, "آماده‌سازی ارتباط با سرور $SERVER_IP:$SERVER_PORT")
        
        // isRunning is set synchronously below, before the coroutine starts, so a second call
        // returns here even while the first setup is still in progress.
        if (isRunning) {
            Log.w(TAG, "اتصال قبلاً برقرار شده است")
            return
        }
        isRunning = true
        
        scope.launch {
            try {
                // تنظیم پارامترهای ارتباط
                serverAddress = InetAddress.getByName(SERVER_IP)
                // The 10-second timeout makes receive() return periodically so the receive loop
                // can recheck isRunning.
                socket = DatagramSocket().apply {
                    soTimeout = 10000  // 10 ثانیه تایم‌اوت
                }
                
                // ارسال پکت آغازین به سرور
                val initPacket = createInitPacket(context)
                // Sent before the socket's receive loop starts; the packet is plaintext because no
                // session key exists yet.
                sendRawData(initPacket)
                
                isRunning = true
                
                // شروع دریافت داده‌ها
                startReceiving()
                
                Log.d(TAG, "ارتباط با سرور آماده‌سازی شد")
                
                // ارسال Ping دوره‌ای (keep-alive)
                startPingScheduler()
            } catch (e: Exception) {
                Log.e(TAG, "خطا در آماده‌سازی ارتباط: ${e.message}")
                mainHandler.post {
                    listener?.onConnectionFailed("خطا در آماده‌سازی ارتباط: ${e.message}")
                }
                // Any failure in resolution, socket creation or setup resets all state through
                // cleanUp after the listener is told.
                cleanUp()
            }
        }
    }
    
    /**
     * ساخت پکت initialization
     */
    private fun createInitPacket(context: Context): ByteArray {
        // شناسه دستگاه
        val deviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        
        // ساخت پیام JSON برای ارسال
        val initMessage = org.json.JSONObject().apply {
            // The server's init_response to this message is what supplies the session key and sets
            // isConnected.
            put("type", "init")
            put("protocol", "quic_udp+dtls")
            put("device_id", deviceId)
            put("client_version", "1.0")
            put("timestamp", System.currentTimeMillis())
            
            // افزودن شماره تلفن کاربر در صورت وجود
            val userMobile = context.getSharedPreferences("UserProfile", Context.MODE_PRIVATE)
                .getString("mobile", "")
            // getString returns the empty default when no mobile is saved, so the field is left
            // out rather than sent empty.
            if (!userMobile.isNullOrEmpty()) {
                put("user_mobile", userMobile)
            }
        }
        
        return initMessage.toString().toByteArray(StandardCharsets.UTF_8)
    }
    
    /**
     * شروع دریافت داده‌ها
     */
    private fun startReceiving() {
        // The loop runs on the executor's thread for the session's lifetime and blocks in
        // receive().
        executorService.execute {
            val buffer = ByteArray(BUFFER_SIZE)
            val packet = DatagramPacket(buffer, buffer.size)
            
            // cleanUp nulls the socket and clears isRunning, so either change ends the loop at the
            // next check.
            while (isRunning && socket != null && !socket!!.isClosed) {
                try {
                    socket?.receive(packet)
                    // The buffer is reused for every packet, so only the first packet.length bytes
                    // are copied out before processing.
                    val receivedData = packet.data.copyOfRange(0, packet.length)
                    
                    // پردازش داده دریافتی
                    processReceivedData(receivedData)
                } catch (e: Exception) {
                    // A timeout only means no datagram arrived within 10 seconds; the loop
                    // continues and rechecks its condition.
                    if (e is SocketTimeoutException) continue
                    // When cleanUp has already cleared isRunning, the exception raised by closing
                    // the socket is ignored, and the loop condition then fails and ends the loop
                    // without a second cleanUp.
                    if (isRunning) {
                        Log.e(TAG, "خطا در دریافت داده: ${e.message}")
                        mainHandler.post {
                            listener?.onConnectionFailed("خطا در دریافت داده: ${e.message}")
                        }
                        break
                    }
                }
            }
            
            // Reached after a receive error broke the loop while the session was still running, so
            // that state is reset here.
            if (isRunning) {
                cleanUp()
            }
        }
    }
    
    /**
     * پردازش داده‌های دریافتی
     */
    private fun processReceivedData(data: ByteArray) {
        try {
            // اگر اتصال برقرار شده، داده‌ها رمزنگاری شده‌اند
            if (isConnected && sessionKey != null) {
                // Throws on a short packet or a failed GCM check; the outer catch logs it and the
                // packet is dropped.
                val decryptedData = decryptData(data)
                
                // بررسی نوع داده (متنی یا باینری)
                try {
                    // The strict decoder throws on malformed UTF-8, which routes non-text audio to
                    // the binary branch below.
                    val messageStr = StandardCharsets.UTF_8.newDecoder()
                        .decode(ByteBuffer.wrap(decryptedData)).toString()
                    // Audio that happens to be valid UTF-8 (e.g. a silent frame) is not JSON: binary too.
                    org.json.JSONObject(messageStr)
                    // Once connected, control messages are recognised only if they were encrypted
                    // and decrypt to a valid JSON object.
                    handleTextMessage(messageStr)
                } catch (e: Exception) {
                    // داده باینری است، مستقیماً به رابط اطلاع بده
                    mainHandler.post {
                        listener?.onDataReceived(decryptedData)
                    }
                }
            } else {
                // داده اولیه ممکن است رمزنگاری شده نباشد
                val messageStr = String(data, StandardCharsets.UTF_8)
                // Before connection, every datagram is treated as JSON text; anything that fails
                // to parse is logged and dropped in handleTextMessage.
                handleTextMessage(messageStr)
            }
        } catch (e: Exception) {
            Log.e(TAG, "خطا در پردازش داده‌های دریافتی: ${e.message}")
        }
    }
    
    /**
     * پردازش پیام‌های متنی
     */
    private fun handleTextMessage(messageStr: String) {
        try {
            val json = org.json.JSONObject(messageStr)
            // A missing type gives the empty string, which falls through to the else branch and is
            // forwarded raw.
            val messageType = json.optString("type", "")
            
            Log.d(TAG, "پیام دریافتی با نوع: $messageType")
            
            when (messageType) {
                "pong" -> {
                    // کانفرم‌دریافت پاسخ ping
                }
                "init_response" -> {
                    // پاسخ اولیه سرور
                    isConnected = true
                    
                    // استخراج کلید رمزنگاری از پیام
                    val sessionKeyBase64 = json.optString("session_key")
                    // The decoded bytes become an AES key; only 16, 24 or 32 bytes are valid AES
                    // key lengths, and any other length makes cipher.init fail later.
                    if (sessionKeyBase64.isNotEmpty()) {
                        val keyBytes = Base64.decode(sessionKeyBase64, Base64.DEFAULT)
                        sessionKey = SecretKeySpec(keyBytes, "AES")
                        Log.d(TAG, "کلید جلسه دریافت شد")
                    }
                    
                    mainHandler.post {
                        listener?.onConnectionEstablished()
                    }
                }
                "incoming_call" -> {
                    // تماس ورودی
                    val fromNumber = json.optString("from_number")
                    // remoteNumber is stored so answerCall and rejectCall know which caller to
                    // reply to.
                    if (fromNumber.isNotEmpty()) {
                        remoteNumber = fromNumber
                        mainHandler.post {
                            listener?.onIncomingCall(fromNumber)
                        }
                    }
                }
                "call_accepted" -> {
                    // تماس پذیرفته شد، در حال اتصال
                    mainHandler.post {
                        listener?.onCallConnecting()
                    }
                }
                "call_established" -> {
                    // تماس برقرار شد
                    isCallActive = true
                    mainHandler.post {
                        listener?.onCallEstablished()
                    }
                }
                "call_rejected" -> {
                    // تماس رد شد
                    isCallActive = false
                    remoteNumber = null
                    mainHandler.post {
                        listener?.onCallEnded("تماس رد شد")
                    }
                }
                "call_ended" -> {
                    // پایان تماس
                    isCallActive = false
                    remoteNumber = null
                    mainHandler.post {
                        listener?.onCallEnded("تماس پایان یافت")
                    }
                }
                "error" -> {
                    // خطا
                    val errorMsg = json.optString("message", "خطای نامشخص")
                    mainHandler.post {
                        listener?.onCallError(errorMsg)
                    }
                }
                "ping" -> {
                    // پاسخ به پینگ
                    sendPong()
                }
                "message" -> {
                    // پیام معمولی
                    val content = json.optString("content", "")
                    mainHandler.post {
                        listener?.onMessageReceived(content)
                    }
                }
                else -> {
                    // پیام ناشناخته - بالا به لایه بالاتر
                    mainHandler.post {
                        listener?.onMessageReceived(messageStr)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "خطا در پردازش پیام: ${e.message}")
        }
    }
    
    /**
     * شروع زمان‌بندی پینگ (keep-alive)
     */
    private fun startPingScheduler() {
        scope.launch {
            // The loop waits first and sends afterwards, so the first ping goes out 25 seconds
            // after setup, and it stops once isRunning is false after a wait.
            while (isActive && isRunning) {
                // هر 25 ثانیه یکبار ping ارسال شود
                delay(25000)
                sendPing()
            }
        }
    }
    
    /**
     * ارسال پیام ping
     */
    private fun sendPing() {
        // Pings are skipped until init_response has set isConnected.
        if (!isConnected) return
        
        val pingMsg = org.json.JSONObject().apply {
            put("type", "ping")
            put("timestamp", System.currentTimeMillis())
        }
        
        sendMessage(pingMsg.toString())
        Log.d(TAG, "پینگ ارسال شد")
    }
    
    /**
     * ارسال پاسخ پینگ
     */
    private fun sendPong() {
        if (!isConnected) return
        
        val pongMsg = org.json.JSONObject().apply {
            put("type", "pong")
            put("timestamp", System.currentTimeMillis())
        }
        
        sendMessage(pongMsg.toString())
        Log.d(TAG, "پونگ ارسال شد")
    }
    
    /**
     * شروع تماس با شماره مشخص
     */
    fun startCall(toNumber: String) {
        // Called on the caller's thread, so this listener call is made directly rather than posted
        // to the main handler.
        if (!isConnected) {
            listener?.onConnectionFailed("ابتدا به سرور متصل شوید")
            return
        }
        
        // Only the two constants above may be dialled; any other number is rejected without
        // sending.
        if (toNumber != NUMBER_1 && toNumber != NUMBER_2) {
            listener?.onCallError("شماره مجاز نیست")
            return
        }
        
        remoteNumber = toNumber
        
        // ارسال درخواست تماس
        val callRequest = org.json.JSONObject().apply {
            put("type", "call_request")
            put("to_number", toNumber)
            put("protocol", "quic_udp+dtls")
            put("timestamp", System.currentTimeMillis())
        }
        
        sendMessage(callRequest.toString())
        Log.d(TAG, "درخواست تماس با $toNumber ارسال شد")
    }
    
    /**
     * پاسخ به تماس ورودی
     */
    fun answerCall() {
        // remoteNumber is set either by an incoming_call message or by startCall.
        if (!isConnected || remoteNumber == null) {
            listener?.onCallError("تماس ورودی فعالی وجود ندارد")
            return
        }
        
        // ارسال پاسخ مثبت
        val answer = org.json.JSONObject().apply {
            put("type", "call_answer")
            put("answer", "accept")
            put("to_number", remoteNumber)
            put("timestamp", System.currentTimeMillis())
        }
        
        sendMessage(answer.toString())
        Log.d(TAG, "پاسخ مثبت به تماس ارسال شد")
    }
    
    /**
     * رد تماس ورودی
     */
    fun rejectCall() {
        // Reject needs no connection check; with no socket, sendRawData only logs the failure.
        if (remoteNumber == null) return
        
        // ارسال پاسخ منفی
        val reject = org.json.JSONObject().apply {
            put("type", "call_answer")
            put("answer", "reject")
            put("to_number", remoteNumber)
            put("timestamp", System.currentTimeMillis())
        }
        
        sendMessage(reject.toString())
        Log.d(TAG, "رد تماس ارسال شد")
        
        // پاک کردن اطلاعات تماس
        remoteNumber = null
        isCallActive = false
    }
    
    /**
     * پایان تماس فعلی
     */
    fun endCall() {
        // An ended call is only sent for a call the server has reported as established.
        if (remoteNumber == null || !isCallActive) return
        
        // ارسال پیام پایان تماس
        val endCall = org.json.JSONObject().apply {
            put("type", "call_end")
            put("to_number", remoteNumber)
            put("timestamp", System.currentTimeMillis())
        }
        
        sendMessage(endCall.toString())
        Log.d(TAG, "پایان تماس ارسال شد")
        
        // پاک کردن اطلاعات تماس
        remoteNumber = null
        isCallActive = false
    }
    
    /**
     * ارسال داده‌های صوتی
     */
    fun sendAudioData(audioData: ByteArray) {
        // Audio is sent only while a call is established.
        if (!isCallActive || remoteNumber == null) return
        
        // ایجاد پکت صوتی با هدر خاص
        val packetBuffer = ByteBuffer.allocate(audioData.size + 1)
        packetBuffer.put(1)  // نوع 1 = داده صوتی
        packetBuffer.put(audioData)
        
        sendData(packetBuffer.array())
    }
    
    /**
     * ارسال پیام متنی
     */
    fun sendMessage(message: String) {
        // اگر اتصال برقرار شده، پیام‌ها رمزنگاری شوند
        val dataToSend = if (isConnected && sessionKey != null) {
            // Uses the same rule as processReceivedData, so both sides switch to encryption at the
            // same moment.
            encryptData(message.toByteArray(StandardCharsets.UTF_8))
        } else {
            message.toByteArray(StandardCharsets.UTF_8)
        }
        
        sendRawData(dataToSend)
    }
    
    /**
     * ارسال داده خام به سرور
     */
    private fun sendRawData(data: ByteArray) {
        // Socket and address are captured on the caller's thread, so a cleanUp that runs later
        // does not null them under a send that is already queued.
        val currentSocket = socket
        val address = serverAddress
        scope.launch(sendDispatcher) {
            try {
                // This happens when initialize has not yet finished resolving the address or
                // opening the socket.
                if (currentSocket == null || address == null) {
                    Log.e(TAG, "سوکت یا آدرس سرور مقداردهی نشده است")
                    return@launch
                }
                
                val packet = DatagramPacket(
                    data,
                    data.size,
                    address,
                    SERVER_PORT
                )
                
                currentSocket.send(packet)
            } catch (e: Exception) {
                Log.e(TAG, "خطا در ارسال داده: ${e.message}")
                // Sending on a closed or broken socket throws SocketException, which ends the
                // session; other send errors are only logged.
                if (e is SocketException) {
                    // بررسی قطع اتصال
                    mainHandler.post {
                        listener?.onConnectionFailed("اتصال قطع شد: ${e.message}")
                    }
                    cleanUp()
                }
            }
        }
    }
    
    /**
     * ارسال داده‌های الحاقی رمزنگاری شده
     */
    fun sendData(data: ByteArray) {
        // رمزنگاری داده
        val encryptedData = encryptData(data)
        
        // ارسال داده رمزنگاری شده
        sendRawData(encryptedData)
    }
    
    /**
     * رمزنگاری داده با AES-GCM
     */
    private fun encryptData(data: ByteArray): ByteArray {
        // Without a session key the input is returned unchanged, so sendData sends plaintext
        // before connection.
        if (sessionKey == null) return data
        
        try {
            // تولید IV تصادفی
            val iv = ByteArray(GCM_IV_LENGTH)
            // A new 12-byte IV for every message, since GCM must never reuse an IV with the same
            // key.
            secureRandom.nextBytes(iv)
            
            // آماده‌سازی رمزنگار
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The tag length is in bits: 16 bytes * 8 = 128.
            val gcmParamSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)
            cipher.init(Cipher.ENCRYPT_MODE, sessionKey, gcmParamSpec)
            
            // رمزنگاری داده
            val encryptedData = cipher.doFinal(data)
            
            // ترکیب IV و داده رمزنگاری شده
            val result = ByteBuffer.allocate(iv.size + encryptedData.size)
            // The output is IV then ciphertext with its tag; a 100-byte message becomes 12 + 100 +
            // 16 = 128 bytes.
            result.put(iv)
            result.put(encryptedData)
            
            return result.array()
        } catch (e: Exception) {
            Log.e(TAG, "خطا در رمزنگاری داده: ${e.message}")
            return data
        }
    }
    
    /**
     * رمزگشایی داده با AES-GCM
     */
    private fun decryptData(data: ByteArray): ByteArray {
        if (sessionKey == null) return data
        // A packet must hold more than the 12-byte IV; a 40-byte packet gives a 28-byte body, its
        // last 16 bytes the tag, which decrypts to 12 bytes.
        if (data.size <= GCM_IV_LENGTH) {
            throw IllegalArgumentException("طول داده رمزنگاری شده نامعتبر است")
        }
        
        try {
            // استخراج IV و داده رمزنگاری شده
            val iv = ByteArray(GCM_IV_LENGTH)
            val encryptedData = ByteArray(data.size - GCM_IV_LENGTH)
            
            val buffer = ByteBuffer.wrap(data)
            buffer.get(iv)
            buffer.get(encryptedData)
            
            // آماده‌سازی رمزگشا
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The IV is taken from the first 12 bytes of the packet, matching the layout written
            // by encryptData.
            val gcmParamSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)
            cipher.init(Cipher.DECRYPT_MODE, sessionKey, gcmParamSpec)
            
            // رمزگشایی داده
            return cipher.doFinal(encryptedData)
        } catch (e: Exception) {
            Log.e(TAG, "خطا در رمزگشایی داده: ${e.message}")
            // Rethrown so processReceivedData drops the packet instead of passing on data that
            // failed authentication.
            throw e
        }
    }
    
    /**
     * پاکسازی منابع ارتباط
     */
    fun cleanUp() {
        // Clearing isRunning first stops the ping loop and lets the receive loop exit quietly when
        // the socket close interrupts it.
        isRunning = false
        isConnected = false
        isCallActive = false
        remoteNumber = null
        
        // بستن سوکت
        val oldSocket = socket
        // The field is nulled at once so new sends and the receive loop see no socket, while the
        // old instance is closed below.
        socket = null
        // The close is queued behind any sends already on sendDispatcher, so messages queued
        // earlier, such as the disconnect message, are sent first.
        scope.launch(sendDispatcher) {
            try {
                oldSocket?.close()
            } catch (e: Exception) {
                Log.e(TAG, "خطا در بستن سوکت: ${e.message}")
            }
        }
        
        // اطلاع‌رسانی به لایه بالاتر
        mainHandler.post {
            // Posted on every cleanUp, including after a failed setup or a receive error.
            listener?.onConnectionClosed()
        }
        
        // پاکسازی کلید رمزنگاری
        sessionKey = null
    }
    
    /**
     * قطع اتصال
     */
    fun disconnect() {
        // endCall queues its call_end message before the disconnect message and before cleanUp
        // closes the socket.
        if (isCallActive) {
            endCall()
        }
        
        // The disconnect message is sent only after the handshake, so it goes out encrypted.
        if (isConnected) {
            try {
                // ارسال درخواست قطع اتصال
                val disconnectMsg = org.json.JSONObject().apply {
                    put("type", "disconnect")
                    put("timestamp", System.currentTimeMillis())
                }
                
                sendMessage(disconnectMsg.toString())
                Log.d(TAG, "درخواست قطع ارتباط ارسال شد")
            } catch (e: Exception) {
                Log.e(TAG, "خطا در ارسال درخواست قطع ارتباط: ${e.message}")
            }
        }
        
        // پاکسازی منابع
        cleanUp()
    }
}
