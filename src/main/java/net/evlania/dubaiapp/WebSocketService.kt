/*
 * Keeps one authenticated OkHttp WebSocket open from a foreground service. It turns each incoming
 * JSON frame into broadcasts, database writes or call and whiteboard signals, and it sends
 * outgoing chat rows, queued actions and raw messages from other screens over the socket. Each
 * connection attempt gets a number and its own Listener. Every listener callback except onClosing
 * first checks that its socket is still the current one, so late callbacks from a replaced or
 * closed socket change nothing. markDisconnected resets the shared flags, the static socket and
 * connectionFlow, whose value drives the status notification. Frames are processed one at a time
 * under a mutex. Reconnects follow a close, a failure and each return of the default network,
 * unless shouldStop is set.
 */
package net.evlania.dubaiapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.ChatSyncCursorEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * سرویس پیش‌زمینه‌ی وب‌سوکت: با توکنِ ذخیره‌شده به سوکتِ سرور وصل می‌ماند، پیام‌های ورودی را
 * به Broadcastها و دیتابیس تبدیل می‌کند و پیام‌های صفحه‌ها را روی سوکت می‌فرستد.
 */
class WebSocketService : Service() {

    /**
     * Finer than isSocketActive: CONNECTING covers the time from starting an attempt until onOpen
     * or a failure.
     */
    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    val TAG = "WebSocketService"
    lateinit var db: AppDatabase
    var userMobile: String = ""

    /**
     * These fields are written from the main thread, OkHttp's threads and IO coroutines, so they
     * are volatile for visibility.
     */
    @Volatile var connectionState = ConnectionState.DISCONNECTED
    @Volatile var isConnecting = false
    /**
     * Once true, closes and failures no longer schedule a reconnect, and startWebSocketWithKey
     * returns at once; onStartCommand sets it back to false.
     */
    @Volatile var shouldStop = false
    /**
     * Cached after the first successful token lookup and reused for later connections without
     * reading the database.
     */
    @Volatile var currentSecretKey: String? = null
    @Volatile var webSocket: WebSocket? = null
    val isSocketActive: Boolean get() = connectionState == ConnectionState.CONNECTED

    /**
     * SupervisorJob keeps one failing child from cancelling the others; onDestroy cancels the
     * whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val frameLock = Mutex()
    private var monitoringJob: Job? = null
    /**
     * Only tags log lines and Listeners, so messages from different connections can be told apart
     * across reconnects.
     */
    private var connectionCounter = 0L
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * A zero read timeout turns the read timeout off, so a quiet socket is not dropped. The 25 s
     * ping makes OkHttp fail the socket when the server stops answering, and that failure reaches
     * onFailure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(25, TimeUnit.SECONDS)
        .build()

    // ارسال پیام سوکت از طرف هر صفحه (extra «message»)
    private val sendReceiver = object : BroadcastReceiver() {
        // Sends the extra as it is. With no open socket, send is never called and the message is
        // not queued; only the result is logged.
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = intent?.getStringExtra("message") ?: return
            val sent = webSocket?.send(message) == true
            Log.d(TAG, "📤 ارسال پیام از Broadcast: sent=$sent")
        }
    }

    companion object {
        private const val CHANNEL_ID = "websocket_service"
        private const val NOTIFICATION_ID = 1001

        /**
         * Static, so other components can ask isRunning() and isAuthenticated() without binding to
         * the service.
         */
        @Volatile private var running = false
        @Volatile private var authenticated = false

        /**
         * The getter is renamed on the JVM because the default getActiveSocket() getter would
         * clash with the getActiveSocket() function below.
         */
        @get:JvmName("currentActiveSocket")
        @Volatile var activeSocket: WebSocket? = null
            private set

        /**
         * True from onOpen until markDisconnected; authentication is tracked separately in
         * authenticated.
         */
        private val _connectionFlow = MutableStateFlow(false)
        val connectionFlow: StateFlow<Boolean> = _connectionFlow

        /** شناسه‌ی اشتراک‌های لایوی که کاربر متوقف کرده است. */
        val liveLocationStopRequested: MutableSet<String> = ConcurrentHashMap.newKeySet()

        fun getActiveSocket(): WebSocket? = activeSocket
        fun isRunning(): Boolean = running
        fun isAuthenticated(): Boolean = authenticated

        /**
         * startForegroundService obliges the service to call startForeground soon after it starts,
         * which onCreate does before anything else that could fail.
         */
        fun startService(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, WebSocketService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, WebSocketService::class.java))
        }

        /**
         * With no active socket, the request is dropped silently.
         */
        fun sendGetFileHistory(usermobile: String, days: Int, beforeTs: Long) {
            val json = JSONObject().apply {
                put("type", "get_file_history")
                put("peer", usermobile)
                put("days", days)
                put("before_ts", beforeTs)
            }
            activeSocket?.send(json.toString())
        }
    }

    /**
     * Not bindable; callers use the static members and broadcasts instead.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        db = AppDatabase.getInstance(applicationContext)
        createNotificationChannel()
        // Called straight after the channel is created, because the notification needs the channel
        // and the foreground start must happen promptly.
        startForeground(NOTIFICATION_ID, buildConnectionNotification(false))

        val filter = IntentFilter().apply {
            addAction("net.evlania.dubaiapp.SEND_WEBSOCKET_MESSAGE")
            addAction("net.evlania.dubaiapp.SEND_WS_MESSAGE")
        }
        // Registered as not exported, so only broadcasts sent by this app reach it; both action
        // names lead to the same sender.
        ContextCompat.registerReceiver(this, sendReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // A StateFlow delivers its current value first and then each change, so the notification
        // follows every connect and disconnect.
        serviceScope.launch { connectionFlow.collect(ConnectionNotificationUpdater(this@WebSocketService)) }

        // با برگشتن شبکه: اتصال مجدد و ارسال صف Outbox
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When a network returns, the outbox flush is launched separately from the reconnect.
            // A default-network callback is also called once at registration when a network
            // already exists.
            val cb = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    startWebSocketIfDisconnected()
                    serviceScope.launch { flushOutbox() }
                }
            }
            cm.registerDefaultNetworkCallback(cb)
            networkCallback = cb
        } catch (e: Exception) {
            Log.w(TAG, "network callback failed: ${e.message}")
        }

        // توکن FCM برای آدرس اتصال سوکت
        try {
            // The token arrives asynchronously and is only stored, so the connection started below
            // may read an empty fcm_token on first run.
            FirebaseMessaging.getInstance().token.addOnSuccessListener(
                OnSuccessListenerAdapter { token ->
                    if (token is String && token.isNotEmpty()) {
                        getSharedPreferences("FirebaseTokenPref", MODE_PRIVATE).edit()
                            .putString("fcm_token", token).apply()
                    }
                }
            )
        } catch (e: Exception) {
            Log.w(TAG, "⚠️ توکن FCM در دسترس نیست: ${e.message}")
        }

        startWebSocketIfDisconnected()
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start clears
     * shouldStop and connects if needed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        shouldStop = false
        startWebSocketIfDisconnected()
        return START_STICKY
    }

    /**
     * shouldStop is set first so the socket's close and failure callbacks schedule no reconnect,
     * and the socket is closed before the scope is cancelled.
     */
    override fun onDestroy() {
        shouldStop = true
        running = false
        try { unregisterReceiver(sendReceiver) } catch (_: Exception) {}
        networkCallback?.let {
            try {
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
            } catch (_: Exception) {}
        }
        closeWebSocket()
        serviceScope.cancel()
        super.onDestroy()
    }

    // ======== اتصال

    fun startWebSocketWithKey() {
        // isConnecting is set before the coroutine launches, so a second call in between returns
        // here instead of opening a second socket.
        if (isConnecting || shouldStop) return
        isConnecting = true
        connectionState = ConnectionState.CONNECTING
        serviceScope.launch {
            try {
                val key = currentSecretKey ?: db.userProfileDao().getToken().orEmpty()
                // The mobile number is reread on every attempt, because handleChatMessage compares
                // senders with it.
                userMobile = db.userProfileDao().getMobileNumber() ?: ""
                // Without a token no connection is tried, and nothing here schedules another
                // attempt.
                if (key.isEmpty()) {
                    Log.w(TAG, "⚠️ توکن وجود ندارد — اتصال برقرار نمی‌شود")
                    isConnecting = false
                    connectionState = ConnectionState.DISCONNECTED
                    return@launch
                }
                currentSecretKey = key
                val fcmToken = getSharedPreferences("FirebaseTokenPref", MODE_PRIVATE).getString("fcm_token", "") ?: ""
                // The key travels URL-encoded in the query and also as a Bearer header. The FCM
                // token goes in the request_type parameter, and is empty when none is stored yet.
                val url = ServerConfig.getWssUrl(applicationContext) +
                    "/?token=" + URLEncoder.encode(key, "UTF-8") +
                    "&request_type=" + URLEncoder.encode(fcmToken, "UTF-8")
                val request = Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer $key")
                    .build()
                val connectionId = ++connectionCounter
                Log.d(TAG, "🔌 [Conn-$connectionId] اتصال به ${ServerConfig.getWssUrl(applicationContext)}")
                // Assigning the field makes this socket the one that the Listener callbacks check
                // against. isConnecting stays true until onOpen or a disconnect clears it.
                webSocket = client.newWebSocket(request, Listener(connectionId))
            } catch (e: Exception) {
                Log.e(TAG, "❌ خطا در شروع اتصال: ${e.message}")
                isConnecting = false
                connectionState = ConnectionState.DISCONNECTED
            }
        }
    }

    /**
     * Code 1000 is a normal closure. markDisconnected runs right away and nulls webSocket, so this
     * socket's own later onClosed or onFailure fails the identity check and schedules no
     * reconnect.
     */
    fun closeWebSocket() {
        try { webSocket?.close(1000, "closing") } catch (_: Exception) {}
        markDisconnected()
    }

    /**
     * Cancelling the monitoring job stops SAVED rows from being handed to a socket that is gone,
     * and setting connectionFlow to false updates the notification.
     */
    private fun markDisconnected() {
        webSocket = null
        activeSocket = null
        authenticated = false
        isConnecting = false
        connectionState = ConnectionState.DISCONNECTED
        monitoringJob?.cancel()
        monitoringJob = null
        _connectionFlow.value = false
    }

    private inner class Listener(private val connectionId: Long) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Any callback for a socket other than the current one is ignored.
            if (this@WebSocketService.webSocket !== webSocket) return
            Log.d(TAG, "✅ [Conn-$connectionId] سوکت باز شد")
            connectionState = ConnectionState.CONNECTED
            isConnecting = false
            activeSocket = webSocket
            _connectionFlow.value = true
            // The cursor snapshot starts in parallel, and its Deferred is passed to the open-time
            // sync tasks.
            serviceScope.launch {
                val cursorSnapshotJob = async { cursorSnapshotJob(this@WebSocketService) }
                onOpenSyncTasks(cursorSnapshotJob)
            }
        }

        // Frames are handled one at a time, in the order they arrive (the lock queues them in call order).
        override fun onMessage(webSocket: WebSocket, text: String) {
            // UNDISPATCHED runs the coroutine on OkHttp's reader thread up to the lock, and the
            // Mutex serves waiters first come, first served, so frames reach handleJsonMessage in
            // arrival order. Dispatching first could let pool threads reach the lock in a
            // different order.
            serviceScope.launch(start = CoroutineStart.UNDISPATCHED) { frameLock.withLock { handleJsonMessage(text, connectionId) } }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close to finish the handshake. Unlike the other callbacks, this
            // one runs for any socket, current or not.
            webSocket.close(1000, null)
            serviceScope.launch { setOnlineFalseOnClosing(this@WebSocketService) }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (this@WebSocketService.webSocket !== webSocket) return
            Log.d(TAG, "🔌 [Conn-$connectionId] سوکت بسته شد: $code $reason")
            markDisconnected()
            // A close is followed by a delayed reconnect, unless the service is stopping, in which
            // case it stays disconnected.
            if (!shouldStop) serviceScope.launch { restartWebSocketAfterDelay() }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (this@WebSocketService.webSocket !== webSocket) return
            Log.e(TAG, "❌ [Conn-$connectionId] خطای سوکت: ${t.message}")
            markDisconnected()
            // Whether the failure was an IOException is passed on to the reconnect logic.
            if (!shouldStop) serviceScope.launch { handleFailureReconnect(this@WebSocketService, t is IOException) }
        }
    }

    // ======== پیام‌های ورودی

    internal suspend fun handleJsonMessage(text: String, connectionId: Long) {
        // A frame that is not JSON is logged and dropped.
        val json = try { JSONObject(text) } catch (e: Exception) {
            Log.w(TAG, "⚠️ پیام غیر JSON: ${e.message}")
            return
        }
        // A ping is answered at once with a pong carrying the local time. For ack, reaction and
        // schedule acks, missing fields become 0, empty or null before their handlers run.
        // auth_failed is only logged, and the socket stays open.
        when (val type = json.optString("type", "")) {
            "ping" -> webSocket?.send(JSONObject().put("type", "pong").put("timestamp", System.currentTimeMillis()).toString())
            "pong" -> setOnlineTrueOnMessage(this)
            "auth_success" -> {
                // The flag is set before pending messages are flushed and live shares resumed, so
                // anything they check already sees an authenticated session.
                authenticated = true
                markOnlineOnMessage()
                sendBroadcast(Intent("net.evlania.dubaiapp.SOCKET_CONNECTED").setPackage(packageName))
                flushPendingMessages(this)
                resumeLiveSharesOnMessage()
            }
            "auth_failed" -> Log.w(TAG, "⛔ احراز هویت سوکت رد شد: ${json.optString("message")}")
            "presence" -> sendBroadcast(Intent("net.evlania.dubaiapp.PRESENCE_UPDATE").apply {
                putExtra("mobile", json.optString("mobile"))
                putExtra("state", json.optString("state"))
                putExtra("last_activity", json.optString("last_activity", ""))
                setPackage(packageName)
            })
            "online_users" -> sendBroadcast(Intent("net.evlania.dubaiapp.ONLINE_SNAPSHOT").apply {
                // The users array is forwarded as a JSON string, and a missing array becomes an
                // empty one.
                putExtra("snapshot", (json.optJSONArray("users") ?: JSONArray()).toString())
                setPackage(packageName)
            })
            "typing" -> sendBroadcast(Intent("net.evlania.dubaiapp.TYPING_STATUS").apply {
                putExtra("senderMobile", json.optString("senderMobile"))
                putExtra("isTyping", json.optBoolean("isTyping", false))
                setPackage(packageName)
            })
            "file_upload_announce" -> {
                val sender = json.optString("senderMobile")
                val fileName = json.optString("fileName", "")
                // The announce is stored under its messageId with the sender as chat key, so a
                // later file_upload_done can find the sender from that id.
                FileTransferIndicators.upsert(
                    json.optString("messageId"), 5 * 60 * 1000L,
                    FileTransferIndicators.Meta(
                        chatKey = sender,
                        senderMobile = sender,
                        senderName = json.optString("senderName", sender),
                        fileName = fileName,
                        mimeType = json.optString("mimeType", ""),
                        isVideoNote = json.optBoolean("isVideoNote", false)
                    )
                )
                sendBroadcast(Intent("net.evlania.dubaiapp.FILE_UPLOAD_ANNOUNCE").apply {
                    putExtra("senderMobile", sender)
                    putExtra("fileName", fileName)
                    setPackage(packageName)
                })
            }
            "file_upload_done" -> {
                // Removing the indicator gives back its sender; if there was none, the frame's
                // senderMobile is used.
                val sender = FileTransferIndicators.remove(json.optString("messageId")) ?: json.optString("senderMobile")
                sendBroadcast(Intent("net.evlania.dubaiapp.FILE_UPLOAD_DONE").apply {
                    putExtra("senderMobile", sender)
                    setPackage(packageName)
                })
            }
            "avatar_update" -> sendBroadcast(Intent("net.evlania.dubaiapp.AVATAR_UPDATE").apply {
                putExtra("mobile", json.optString("mobile"))
                putExtra("avatar", json.optString("avatar"))
                // key repeats the mobile number.
                putExtra("key", json.optString("mobile"))
                setPackage(packageName)
            })
            "chat_message" -> handleChatMessage(json, text, connectionId)
            "ack" -> handleServerAck(json.optLong("timestamp", 0L))
            "schedule_stored_ack" -> handleScheduleStoredAck(
                json.optString("status").ifEmpty { null }, json.optString("messageId").ifEmpty { null }
            )
            "reaction" -> handleReaction(
                json.optString("sender") == userMobile,
                json.optLong("timestamp", 0L),
                json.optString("emoji", ""),
                json.optString("allReactions").ifEmpty { null }
            )
            "sync_response" -> {
                // Each synced message takes the same path as a live chat_message, inside the same
                // frame lock. Edits, deletions and self-deletions are passed on only after all the
                // messages.
                val messages = json.optJSONArray("messages") ?: JSONArray()
                for (i in 0 until messages.length()) {
                    val m = messages.optJSONObject(i) ?: continue
                    handleChatMessage(m, m.toString(), connectionId)
                }
                json.optJSONArray("edited")?.let { EditLocalMessages(it, this)(serviceScope) }
                json.optJSONArray("deleted")?.let { SoftDeleteLocalMessages(it, this)(serviceScope) }
                json.optJSONArray("self_deleted")?.let { SelfDeleteSync(it, this)(serviceScope) }
            }
            "clear_chat" -> {
                // chat_id is used as the conversation key of the rows to delete, and an empty id
                // deletes nothing.
                val chatId = json.optString("chat_id", "")
                if (chatId.isNotEmpty()) {
                    db.chatMessageDao().deleteConversationByMobile(chatId)
                    Log.d(TAG, "🧹 گفتگو پاک شد: $chatId")
                }
            }
            "disconnect" -> {
                // The token is cleared and shouldStop set before closing, so no reconnect follows,
                // and the service then stops itself. A later onStartCommand would clear shouldStop
                // again.
                Log.w(TAG, "⛔ سرور اتصال را قطع کرد: ${json.optString("reason")}")
                clearUserToken(this)
                shouldStop = true
                closeWebSocket()
                stopSelf()
            }
            in CallService.SIGNAL_TYPES -> CallService.deliver(this, text)
            // The other side asks to open the shared whiteboard.
            "webrtc_whiteboard_open" -> startActivity(Intent(this, net.evlania.dubaiapp.whiteboard.WhiteboardRequestActivity::class.java).apply {
                putExtra(net.evlania.dubaiapp.whiteboard.WhiteboardSocketBridge.EXTRA_PEER_MOBILE, json.optString("from", json.optString("sender", "")))
                // Starting an activity from a service context needs this flag.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            else -> if (type.startsWith("webrtc_whiteboard_")) {
                // Every other webrtc_whiteboard_ frame is broadcast whole; any other unknown type
                // is only logged.
                sendBroadcast(Intent("net.evlania.dubaiapp.WHITEBOARD_INCOMING").apply {
                    putExtra("payload", text)
                    setPackage(packageName)
                })
            } else {
                Log.d(TAG, "ℹ️ [Conn-$connectionId] نوع پیام ناشناخته: $type")
            }
        }
    }

    private suspend fun handleChatMessage(json: JSONObject, text: String, connectionId: Long) {
        val sender = json.optString("sender", json.optString("senderMobile", ""))
        val receiver = json.optString("receiver", json.optString("receiverMobile", ""))
        // Only an @ receiver marks an incoming group message, even though # and $ receivers also
        // serve as conversation keys.
        val isGroupIncoming = receiver.startsWith("@")
        // A receiver starting with @, # or $ is itself the conversation. A message from this user
        // is filed under its receiver, and everything else under its sender. With userMobile A: A
        // to B files under B, B to A files under B, and A to @g files under @g.
        val conversationMobile = when {
            receiver.startsWith("@") || receiver.startsWith("#") || receiver.startsWith("$") -> receiver
            sender == userMobile && receiver.isNotEmpty() -> receiver
            else -> sender
        }
        // A missing timestamp becomes the local time, and a missing liveLocationCount becomes -1.
        storeIncomingChatMessage(
            sender = sender,
            receiver = receiver,
            timestamp = json.optLong("timestamp", System.currentTimeMillis()),
            connectionId = connectionId,
            incomingMessageId = json.optString("messageId", ""),
            message = json.optString("message", ""),
            json = json,
            liveLocationCount = json.optInt("liveLocationCount", -1),
            callDirection = json.optString("callDirection", ""),
            conversationMobile = conversationMobile,
            isGroupIncoming = isGroupIncoming,
            text = text
        )
    }

    /** نوتیفیکیشنِ پیام ورودی (یک بار برای هر messageId) و خبر دادن به صفحه‌ها. */
    fun handleJsonMessageText(text: String) {
        // A frame that fails to parse gives an empty messageId.
        val messageId = try { JSONObject(text).optString("messageId", "") } catch (_: Exception) { "" }
        // The notification appears only the first time a messageId is seen, while the screens are
        // told about every call.
        if (!NotificationDedup.alreadyShownThenMark(applicationContext, messageId)) {
            NotificationHelper(applicationContext).showNotification(text)
        }
        serviceScope.launch { NotifyActivityText(this@WebSocketService, text)(this) }
    }

    fun sendNotificationToActivity(text: String) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(Intent("chat_message_received").apply {
            putExtra("message", text)
            setPackage(packageName)
        })
    }

    internal suspend fun handleLiveLocationMessage(
        json: JSONObject,
        message: String,
        liveLocationCount: Int,
        isSelfEchoFromServer: Boolean
    ) {
        // The live share's id is the text before the first '::', or the whole message when there
        // is none; for example 'abc::rest' gives 'abc'.
        val liveId = message.substringBefore("::")
        val sender = json.optString("sender", "")
        val receiver = json.optString("receiver", json.optString("receiverMobile", ""))
        // Same conversation rule as in handleChatMessage, except that the sender here has no
        // senderMobile fallback.
        val conversation = when {
            receiver.startsWith("@") || receiver.startsWith("#") || receiver.startsWith("$") -> receiver
            sender == userMobile && receiver.isNotEmpty() -> receiver
            else -> sender
        }
        // There is one row per live share: an existing row is updated, found by its timestamp,
        // with the newest message and count; otherwise a new row is inserted.
        val existing = db.chatMessageDao().findMessageByLiveLocationId(liveId)
        if (existing != null) {
            db.chatMessageDao().updateMessageLiveLocation(existing.timestamp, message, liveLocationCount)
        } else {
            // A missing messageId is replaced by a random UUID. isFromMe depends on whether the
            // frame is the server's echo of this user's own share.
            db.chatMessageDao().insertMessage(
                ChatMessageEntity(
                    messageId = json.optString("messageId").ifEmpty { java.util.UUID.randomUUID().toString() },
                    adId = json.optString("adId", ""),
                    adTitle = "",
                    adDescription = "",
                    adCoverPath = "",
                    senderName = json.optString("senderName", sender),
                    senderMobile = sender,
                    conversationMobile = conversation,
                    message = message,
                    isFromMe = isSelfEchoFromServer,
                    timestamp = json.optLong("timestamp", System.currentTimeMillis()),
                    messageStatus = ChatMessageEntity.MESSAGE_STATUS_DELIVERED,
                    liveLocationCount = liveLocationCount,
                    liveLocationId = liveId
                )
            )
        }
    }

    internal suspend fun resumeUnfinishedLiveShares() {
        // Shares without a live id, and shares the user asked to stop, are skipped; the rest are
        // sent again through sendMessage.
        for (share in db.chatMessageDao().getMyUnfinishedLiveShares()) {
            val liveId = share.liveLocationId ?: continue
            if (liveId in liveLocationStopRequested) continue
            sendMessage(share)
        }
    }

    // ======== ارسال

    internal suspend fun startMessageMonitoring() {
        // The previous collector is cancelled first, so only one ever reacts to SAVED rows.
        monitoringJob?.cancel()
        monitoringJob = serviceScope.launch {
            db.chatMessageDao().getMessagesByStatus(ChatMessageEntity.MESSAGE_STATUS_SAVED)
                .collect(PendingMessageSender(this@WebSocketService))
        }
    }

    suspend fun sendMessage(message: ChatMessageEntity) {
        // Only this user's own rows are sent; anything else returns without effect.
        if (!message.isFromMe) return
        val json = JSONObject().apply {
            put("type", "chat_message")
            put("messageId", message.messageId)
            put("sender", message.senderMobile)
            put("senderName", message.senderName)
            put("receiver", message.conversationMobile)
            put("chat_id", message.chatId)
            put("adId", message.adId)
            put("message", message.message)
            put("timestamp", message.timestamp)
            // An image path goes out only when it is already a URL starting with http; local paths
            // are left out.
            message.imagePath?.let { if (it.startsWith("http")) put("image_url", it) }
            message.imgGroupId?.let { put("img_group_id", it) }
            message.replyToMessageId?.let { put("replyToMessageId", it) }
            message.replyToSenderName?.let { put("replyToSenderName", it) }
            message.replyToText?.let { put("replyToText", it) }
            message.liveLocationCount?.let { put("liveLocationCount", it) }
        }
        // send() returns false when there is no socket or it is closing, and in that case the row
        // keeps its status.
        val sent = webSocket?.send(json.toString()) == true
        // Rows are addressed by timestamp. SENDING means OkHttp accepted the frame, not that the
        // server received it.
        if (sent) db.chatMessageDao().updateMessageStatus(message.timestamp, ChatMessageEntity.MESSAGE_STATUS_SENDING)
        Log.d(TAG, "📤 ارسال پیام ${message.messageId}: sent=$sent")
    }

    internal fun sendSyncRequestWithSnapshot(cursors: List<ChatSyncCursorEntity>) {
        val arr = JSONArray()
        // One cursor per chat, giving the newest timestamp already synced for it.
        cursors.forEach { arr.put(JSONObject().put("chat_id", it.chatId).put("max_ts", it.maxSyncedTs)) }
        val json = JSONObject().put("type", "sync_request").put("cursors", arr)
        webSocket?.send(json.toString())
    }

    /** کارهای سوکتِ در صف (pending_actions) را می‌فرستد و پس از ارسال حذف می‌کند. */
    suspend fun flushPendingActions() {
        val dao = db.pendingActionDao()
        // Actions go out in the order the DAO returns them. The first failed send stops the loop,
        // so later actions stay queued behind it, and each row is deleted only after OkHttp has
        // accepted its frame.
        for (action in dao.getAll()) {
            val sent = webSocket?.send(action.actionJson) == true
            if (!sent) break
            dao.delete(action.id)
        }
    }

    // ======== نوتیفیکیشن اتصال

    private fun createNotificationChannel() {
        // Low importance keeps the persistent status notification silent.
        val channel = NotificationChannel(CHANNEL_ID, "اتصال پیام‌رسان", NotificationManager.IMPORTANCE_LOW)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    /**
     * Ongoing, so the user cannot swipe it away while the service runs.
     */
    private fun buildConnectionNotification(connected: Boolean): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(if (connected) "متصل" else "در حال اتصال…")
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

    /**
     * Posting again under the same id replaces the foreground notification's text instead of
     * adding a second notification.
     */
    fun updateConnectionNotification(connected: Boolean) {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, buildConnectionNotification(connected))
    }
}
