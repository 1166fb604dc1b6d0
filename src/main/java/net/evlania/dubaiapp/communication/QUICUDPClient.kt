/*
 * Keeps one UDP session with a fixed server and runs a small call protocol over it. connect()
 * resolves the server, opens a socket, sends a plain JSON connection request and starts a blocking
 * receive loop on its own thread. Each incoming datagram is parsed as JSON and dispatched on its
 * "type" field. A "connection_response" marks the session connected and may carry a Base64 AES
 * key; from then on traffic in both directions is AES-GCM with a random IV in front of each
 * packet. Call state lives in currentCallNumber and is limited to ALLOWED_NUMBERS, and cleanUp()
 * resets everything so connect() can run again.
 */
package net.evlania.dubaiapp.communication

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.Executors

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import org.json.JSONObject

class QUICUDPClient(private val context: Context) {

    companion object {
        private const val TAG = "QUICUDPClient"
        private const val SERVER_IP = "server.example"
        private const val SERVER_PORT = 5700
        /**
         * Datagrams longer than this are cut off by DatagramSocket. With the 28 bytes of
         * encryption overhead (12 IV + 16 tag), a message of up to 4068 plaintext bytes fits in
         * one packet.
         */
        private const val BUFFER_SIZE = 4096 // اندازه بافر دریافت بسته
        private const val GCM_IV_LENGTH = 12 // طول IV برای AES-GCM
        private const val GCM_TAG_LENGTH = 16 // طول تگ برای AES-GCM

        /**
         * This list filters incoming callers, gates outgoing calls, and its first entry is the
         * fallback local number in getLocalNumber().
         */
        private val ALLOWED_NUMBERS = arrayOf("09120000001", "09120000002") // یک آرایه از اعداد مجاز

        @Volatile
        private var instance: QUICUDPClient? = null

        fun getInstance(context: Context): QUICUDPClient {
            return instance ?: synchronized(this) {
                instance ?: QUICUDPClient(context.applicationContext).also { instance = it }
            }
        }
    }

    @Volatile private var socket: DatagramSocket? = null
    @Volatile private var serverAddress: InetAddress? = null
    @Volatile private var isRunning = false
    /**
     * Dedicated to the blocking receive loop, so a waiting receive() never holds up sends on the
     * scope thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single-threaded dispatcher, so connect, every send and the cleanup from disconnect() run
     * one at a time in the order they were launched.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + Job())
    private var listener: QUICUDPClientListener? = null

    /**
     * Becomes true only on a "connection_response", and sendMessage refuses to send until then.
     */
    @Volatile private var isConnected = false
    @Volatile private var sessionKey: SecretKey? = null
    @Volatile private var currentCallNumber: String? = null
    private val secureRandom = SecureRandom()

    interface QUICUDPClientListener {
        fun onConnectionEstablished()
        fun onConnectionFailed(reason: String)
        fun onConnectionClosed()
        fun onIncomingCall(fromNumber: String)
        fun onCallEstablished()
        fun onCallEnded(reason: String)
        fun onMessageReceived(message: String)
    }

    fun setListener(listener: QUICUDPClientListener) {
        this.listener = listener
    }

    fun connect() {
        synchronized(this) {
            // The check and the set happen under one lock, so two racing connect() calls cannot
            // both start a session.
            if (isRunning) {
                Log.w(TAG, "اتصال قبلاً برقرار شده است")
                return
            }
            isRunning = true
        }

        scope.launch {
            try {
                Log.d(TAG, "در حال اتصال به سرور $SERVER_IP:$SERVER_PORT")

                serverAddress = InetAddress.getByName(SERVER_IP)
                socket = DatagramSocket()
                // receive() throws SocketTimeoutException after 10 s of silence. Before the server
                // replies, the loop treats that as a failure, so the server must answer within 10
                // s.
                socket?.soTimeout = 10000 // 10 ثانیه timeout

                // The socket is already bound when the request goes out, so a fast reply waits in
                // its receive buffer until the loop starts.
                sendConnectionRequest()

                startReceiving()

                Log.d(TAG, "اتصال به سرور با موفقیت برقرار شد")
            } catch (e: Exception) {
                Log.e(TAG, "خطا در برقراری اتصال: ${e.message}")
                mainHandler.post {
                    listener?.onConnectionFailed("خطا در برقراری اتصال: ${e.message}")
                }
                // This resets isRunning to false, which lets a later connect() start over.
                cleanUp()
            }
        }
    }

    private fun sendConnectionRequest() {
        val connectionRequest = JSONObject().apply {
            put("type", "connection_request")
            put("client_id", getDeviceId())
            put("protocol_version", "1.0")
            put("encryption", "dtls")
            put("timestamp", System.currentTimeMillis())
        }.toString()

        sendRawMessage(connectionRequest.toByteArray())
    }

    private fun startReceiving() {
        executor.execute {
            // The buffer and packet are reused on every pass, which is why the data is copied out
            // at the packet's length before processing.
            val buffer = ByteArray(BUFFER_SIZE)
            val packet = DatagramPacket(buffer, buffer.size)

            while (isRunning && socket?.isClosed == false) {
                try {
                    socket?.receive(packet)
                    // Drops datagrams from any source other than the resolved server address and
                    // SERVER_PORT.
                    if (packet.address != serverAddress || packet.port != SERVER_PORT) continue
                    val data = packet.data.copyOf(packet.length)
                    processReceivedData(data)
                } catch (e: Exception) {
                    // Once connected, timeouts just mean an idle line. A timeout before
                    // connecting, or any other error while running, reports failure and ends the
                    // loop. When cleanUp() has cleared isRunning, the exception from the closed
                    // socket falls through and the while condition stops the loop.
                    if (e is SocketTimeoutException && isConnected) continue
                    if (isRunning) {
                        Log.e(TAG, "خطا در دریافت بسته: ${e.message}")
                        mainHandler.post {
                            listener?.onConnectionFailed("خطا در دریافت پیام: ${e.message}")
                        }
                        break
                    }
                }
            }

            // Cleans up only if the loop ended while still running. If disconnect() already
            // cleaned up, isRunning is false and cleanUp() is not called twice.
            if (isRunning) {
                cleanUp()
            }
        }
    }

    private fun processReceivedData(data: ByteArray) {
        try {
            // After the key arrives, every datagram must be IV followed by ciphertext. A plaintext
            // or tampered packet fails decryption and is dropped by the catch below. Without a
            // key, packets are read as plain UTF-8 JSON.
            if (isConnected && sessionKey != null) {
                val decryptedData = decryptData(data) // فقط در صورت متصل بودن و داشتن کلید رمزگشایی
                val message = String(decryptedData, Charsets.UTF_8)
                handleMessage(message)
            } else {
                val message = String(data, Charsets.UTF_8)
                handleMessage(message)
            }
        } catch (e: Exception) {
            Log.e(TAG, "خطا در پردازش داده‌های دریافتی: ${e.message}")
        }
    }

    private fun handleMessage(messageStr: String) {
        try {
            val message = JSONObject(messageStr)
            // A missing "type" gives "" and lands in the else branch, which only logs.
            when (message.optString("type", "")) {
                "connection_response" -> {
                    isConnected = true
                    val sessionKeyBase64 = message.optString("session_key")
                    if (sessionKeyBase64.isNotEmpty()) {
                        // The decoded length sets the AES variant, for example 16 bytes for
                        // AES-128 or 32 for AES-256. Other lengths fail later at cipher.init,
                        // inside the callers' catch blocks.
                        val keyBytes = Base64.decode(sessionKeyBase64, Base64.DEFAULT)
                        sessionKey = SecretKeySpec(keyBytes, "AES")
                    }
                    mainHandler.post {
                        listener?.onConnectionEstablished()
                    }
                }
                "incoming_call" -> {
                    // A caller not in the list is only logged. No reply is sent and
                    // currentCallNumber stays unchanged.
                    val fromNumber = message.optString("from_number")

                    // ==========================================================================
                    // این بخش برای بررسی شماره مجاز برای تماس ورودی است
                    // ==========================================================================
                    if (fromNumber in ALLOWED_NUMBERS) {
                        // Stored so that answerCall() and rejectCall() know which peer to address.
                        currentCallNumber = fromNumber
                        mainHandler.post {
                            listener?.onIncomingCall(fromNumber)
                        }
                    } else {
                        // تماس باید با یکی از شماره‌های مجاز باشد.
                        Log.w(TAG, "تماس از شماره غیرمجاز: $fromNumber")
                    }
                    // ==========================================================================
                }
                "call_accepted" -> {
                    mainHandler.post {
                        listener?.onCallEstablished()
                    }
                }
                "call_rejected" -> {
                    mainHandler.post {
                        listener?.onCallEnded("تماس رد شد")
                    }
                    currentCallNumber = null
                }
                "call_ended" -> {
                    mainHandler.post {
                        listener?.onCallEnded("تماس پایان یافت")
                    }
                    currentCallNumber = null
                }
                "message" -> {
                    val content = message.optString("content", "")
                    mainHandler.post {
                        listener?.onMessageReceived(content)
                    }
                }
                else -> {
                    Log.d(TAG, "پیام ناشناخته دریافت شد: $messageStr")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "خطا در تجزیه پیام: ${e.message}")
        }
    }

    /**
     * Checks run in order, connection first and then the allowed list. Failures go to the listener
     * directly on the caller's thread rather than being posted to the main thread.
     */
    fun startCall(toNumber: String) {
        if (!isConnected) {
            listener?.onConnectionFailed("ابتدا به سرور متصل شوید")
            return
        }

        // ==========================================================================
        // بررسی شماره مجاز قبل از شروع تماس
        // ==========================================================================
        if (toNumber !in ALLOWED_NUMBERS) {
            listener?.onConnectionFailed("شماره مجاز نیست")
            return
        }
        // ==========================================================================

        currentCallNumber = toNumber

        val callRequest = JSONObject().apply {
            put("type", "call_request")
            put("to_number", toNumber)
            put("from_number", getLocalNumber())
            put("timestamp", System.currentTimeMillis())
        }.toString()

        sendMessage(callRequest)
    }

    /**
     * Accept and reject share the "call_answer" type and differ only in "answer". Accepting keeps
     * currentCallNumber, so endCall() still works afterwards.
     */
    fun answerCall() {
        if (currentCallNumber == null) {
            listener?.onConnectionFailed("تماس ورودی وجود ندارد")
            return
        }

        val answer = JSONObject().apply {
            put("type", "call_answer")
            put("answer", "accept")
            put("to_number", currentCallNumber)
            put("from_number", getLocalNumber())
            put("timestamp", System.currentTimeMillis())
        }.toString()

        sendMessage(answer)
    }

    fun rejectCall() {
        if (currentCallNumber == null) return

        val reject = JSONObject().apply {
            put("type", "call_answer")
            put("answer", "reject")
            put("to_number", currentCallNumber)
            put("from_number", getLocalNumber())
            put("timestamp", System.currentTimeMillis())
        }.toString()

        sendMessage(reject)
        // The JSON is already built, so clearing the number here does not change the queued
        // message.
        currentCallNumber = null
    }

    fun endCall() {
        if (currentCallNumber == null) return

        val endCall = JSONObject().apply {
            put("type", "call_end")
            put("to_number", currentCallNumber)
            put("from_number", getLocalNumber())
            put("timestamp", System.currentTimeMillis())
        }.toString()

        sendMessage(endCall)
        currentCallNumber = null
    }

    /**
     * Sends any string as given. It is encrypted only if a session key exists. When not connected,
     * the message is logged and dropped.
     */
    fun sendMessage(message: String) {
        if (!isConnected) {
            Log.e(TAG, "اتصال برقرار نیست")
            return
        }

        scope.launch {
            try {
                var data = message.toByteArray(Charsets.UTF_8)
                data = if (sessionKey != null) encryptData(data) else data
                sendRawMessage(data)
            } catch (e: Exception) {
                Log.e(TAG, "خطا در ارسال پیام: ${e.message}")
            }
        }
    }

    /**
     * Errors are only logged. UDP gives no delivery confirmation, so a packet that is sent may
     * still be lost.
     */
    private fun sendRawMessage(data: ByteArray) {
        if (socket != null && serverAddress != null) {
            try {
                val packet = DatagramPacket(
                    data,
                    data.size,
                    serverAddress,
                    SERVER_PORT
                )
                socket?.send(packet)
            } catch (e: Exception) {
                Log.e(TAG, "خطا در ارسال بسته: ${e.message}")
            }
        } else {
            Log.e(TAG, "سوکت یا آدرس سرور null است")
        }
    }

    /**
     * Output layout is IV || ciphertext || tag. For example, 100 plaintext bytes become 12 + 100 +
     * 16 = 128 bytes. A fresh random IV is drawn for every packet because GCM must not reuse an IV
     * with the same key. The tag length is given in bits, 16 × 8 = 128.
     */
    private fun encryptData(data: ByteArray): ByteArray {
        val iv = ByteArray(GCM_IV_LENGTH)
        secureRandom.nextBytes(iv)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val parameterSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)

        cipher.init(Cipher.ENCRYPT_MODE, sessionKey, parameterSpec)
        val encryptedData = cipher.doFinal(data)

        val result = ByteBuffer.allocate(iv.size + encryptedData.size)
        result.put(iv)
        result.put(encryptedData)

        return result.array()
    }

    /**
     * This reverses encryptData. A 128-byte packet splits into a 12-byte IV and 116 bytes that
     * decrypt to 100. doFinal checks the tag and throws on a wrong key or altered bytes. Input
     * shorter than 12 bytes throws at the array size. Both errors are caught in
     * processReceivedData.
     */
    private fun decryptData(data: ByteArray): ByteArray {
        val iv = ByteArray(GCM_IV_LENGTH)
        val encryptedData = ByteArray(data.size - GCM_IV_LENGTH)

        val buffer = ByteBuffer.wrap(data)
        buffer.get(iv)
        buffer.get(encryptedData)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val parameterSpec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)

        cipher.init(Cipher.DECRYPT_MODE, sessionKey, parameterSpec)
        return cipher.doFinal(encryptedData)
    }

    /**
     * Sent as client_id in both the connection request and the disconnect message.
     */
    private fun getDeviceId(): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun getLocalNumber(): String {
        // The local number is read from SharedPreferences, falling back to the first allowed number
        val sharedPrefs = context.getSharedPreferences("UserProfile", Context.MODE_PRIVATE)
        // getString already returns the default for a missing key. The elvis operator only
        // satisfies Kotlin's nullable return type.
        return sharedPrefs.getString("mobile", ALLOWED_NUMBERS[0]) ?: ALLOWED_NUMBERS[0]
    }

    fun disconnect() {
        if (!isRunning) return

        // The call is ended first so that "call_end" is queued ahead of "disconnect".
        if (currentCallNumber != null) {
            endCall()
        }

        try {
            val disconnectMessage = JSONObject().apply {
                put("type", "disconnect")
                put("client_id", getDeviceId())
                put("timestamp", System.currentTimeMillis())
            }.toString()

            sendMessage(disconnectMessage)
        } catch (e: Exception) {
            Log.e(TAG, "خطا در ارسال پیام قطع ارتباط: ${e.message}")
        }

        // Launched on the same single-threaded scope, this runs after the sends queued above, so
        // the socket is not closed before they go out.
        scope.launch { cleanUp() }
    }

    /**
     * Called after a failed connect, from the receive loop and from disconnect(). Clearing
     * isRunning first makes the receive loop exit quietly when the closed socket wakes its
     * receive(). Neither executor nor scope is shut down, so a later connect() reuses them.
     */
    private fun cleanUp() {
        isRunning = false
        isConnected = false
        currentCallNumber = null

        try {
            socket?.close()
            socket = null
        } catch (e: Exception) {
            Log.e(TAG, "خطا در بستن سوکت: ${e.message}")
        }

        // This is posted on every cleanup, so after a failed connect the listener sees
        // onConnectionFailed followed by onConnectionClosed.
        mainHandler.post {
            listener?.onConnectionClosed()
        }
    }
}
