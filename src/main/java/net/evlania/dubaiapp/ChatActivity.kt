/*
 * Opens one conversation described by intent extras, normalizes its chat id prefix, records it as
 * the process-wide current chat, and renders ChatScreen with messages collected from
 * ChatViewModel. onCreate starts independent IO coroutines for contact saving, read marking, a
 * pending forward, shared content and a one-time preview cleanup. The companion object holds the
 * shared state: the current chat pair, an owner token, and a pending forward timestamp that
 * setForwardMessage must set before this activity starts so that onCreate can consume it. Shared
 * images go out to MediaPreviewActivity and come back through sharePreviewLauncher, with the
 * shareCtx fields carrying the chat context between the two.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.repository.ChatRepository
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import net.evlania.dubaiapp.viewmodel.ChatViewModel

class ChatActivity : ComponentActivity() {

    private lateinit var phoneStateReceiver: PhoneStateReceiver
    private lateinit var viewModel: ChatViewModel
    /**
     * Assigned in onCreate, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var chatRepository: ChatRepository

    // لنگر اولین پیام خوانده‌نشده؛ -1 یعنی هنوز مشخص نشده
    internal var initialUnreadAnchorTs by mutableStateOf(-1L)

    /**
     * Identity-only owner marker for this instance. Only the instance whose token is stored in
     * currentChatToken clears the global chat in onDestroy, so an older instance destroyed after a
     * newer one has opened does not wipe the newer chat.
     */
    private val chatToken = Any()

    private val contactLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val name = result.data?.getStringExtra("contactName")
            val number = result.data?.getStringExtra("contactNumber")
            // اینجا می‌تونی با LiveData یا broadcast برای چت UI پخش کنی
        }
    }

    // context فعلی اشتراک‌گذاری تصویر — برای ارسال بعد از پیش‌نمایش
    private var shareCtxUsername = ""
    /**
     * These are written in onCreate just before the preview is launched and read in the result
     * callback. They are not put in the saved Bundle.
     */
    private var shareCtxUsermobile = ""
    private var shareCtxUniqueId = ""
    private var shareCtxIsGroup = false

    private val sharePreviewLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // A result with no data ends the callback. Missing lists fall back to empty, and an empty
        // uri list means nothing is uploaded.
        val data = result.data ?: return@registerForActivityResult
        val uriStrings = data.getStringArrayListExtra("uris") ?: arrayListOf()
        val filenames  = data.getStringArrayListExtra("filenames") ?: arrayListOf()
        val hd         = data.getBooleanExtra("hd", false)
        val caption    = data.getStringExtra("caption") ?: ""
        val viewOnce   = data.getBooleanExtra("viewOnce", false)
        val uris       = uriStrings.map { Uri.parse(it) }

        // The context is copied into locals first, so the IO coroutine uses the values from the
        // moment the result arrived rather than reading the fields later.
        if (uris.isNotEmpty()) {
            val username   = shareCtxUsername
            val usermobile = shareCtxUsermobile
            val uniqueId   = shareCtxUniqueId
            val isGroup    = shareCtxIsGroup
            lifecycleScope.launch(Dispatchers.IO) {
                // This runs under lifecycleScope on Dispatchers.IO, so destroying the activity
                // cancels the upload coroutine.
                sharePreviewUpload(this@ChatActivity, username, usermobile, uris, caption, filenames, viewOnce, hd, uniqueId, isGroup)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // ثبت Receiver برای PHONE_STATE و NEW_OUTGOING_CALL
        phoneStateReceiver = PhoneStateReceiver()
        // One receiver instance handles both phone-state changes and outgoing-call broadcasts.
        val filter = IntentFilter().apply {
            addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        }
        Log.d("ChatActivity", "📱 ثبت PhoneStateReceiver")
        try {
            // The receiver is registered as not exported. A SecurityException is only logged, so
            // the chat still opens without the receiver.
            ContextCompat.registerReceiver(this, phoneStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } catch (e: SecurityException) {
            Log.w("ChatActivity", "PhoneStateReceiver: مجوز داده نشده — ${e.message}")
        }

        chatRepository = ChatRepository(
            AppDatabase.getInstance(this).chatMessageDao()
        )
        // Both the repository and the factory use the AppDatabase.getInstance result.
        // ViewModelProvider returns the same ChatViewModel across configuration changes.
        val factory = ChatViewModel.Factory(AppDatabase.getInstance(this))
        viewModel = ViewModelProvider(this, factory)[ChatViewModel::class.java]

        // ── دریافت پارامترهای ورودی ──
        val username       = intent.getStringExtra("username") ?: ""
        val usermobile     = intent.getStringExtra("usermobile") ?: ""
        val avatarPath     = intent.getStringExtra("avatarPath") ?: ""
        var uniqueId       = intent.getStringExtra("uniqueId") ?: ""
        val coverPath      = intent.getStringExtra("coverPath") ?: ""
        val title          = intent.getStringExtra("title") ?: ""
        val description    = intent.getStringExtra("description") ?: ""
        val isGroup        = intent.getBooleanExtra("isGroup", false)
        val isClass        = intent.getBooleanExtra("isClass", false)
        val groupId        = intent.getStringExtra("groupId") ?: ""
        
        // The first matching branch wins: a '#' groupId beats isClass, and isClass or a '%'
        // groupId beats isGroup. When no branch matches, uniqueId stays as passed. Each
        // removePrefix strips one leading sign in chain order before the branch's own sign is put
        // back. For example, groupId "#x" with uniqueId "@g1" becomes "g1" and then "#g1".
        when {
            groupId.startsWith("#") -> {
                uniqueId = uniqueId.removePrefix("#").removePrefix("@").removePrefix("$").removePrefix("%")
                uniqueId = "#$uniqueId"
            }
            groupId.startsWith("$") -> {
                uniqueId = uniqueId.removePrefix("#").removePrefix("@").removePrefix("$").removePrefix("%")
                uniqueId = "$$uniqueId"
            }
            isClass || groupId.startsWith("%") -> {
                uniqueId = uniqueId.removePrefix("%").removePrefix("@").removePrefix("#").removePrefix("$")
                uniqueId = "%$uniqueId"
            }
            isGroup -> {
                uniqueId = uniqueId.removePrefix("@").removePrefix("#").removePrefix("$").removePrefix("%")
                uniqueId = "@$uniqueId"
            }
        }
        
        // Defaults to 0 when the extra is absent.
        val memberCount    = intent.getIntExtra("memberCount", 0)

        // ── پارامترهای share intent (از اپ‌های دیگه) ──
        val sharedUri      = if (savedInstanceState == null) intent.getStringExtra("shared_uri") ?: "" else ""
        val sharedUris     = if (savedInstanceState == null) intent.getStringArrayListExtra("shared_uris") ?: arrayListOf() else arrayListOf()
        val sharedText     = if (savedInstanceState == null) intent.getStringExtra("shared_text") ?: "" else ""
        val sharedMimeType = intent.getStringExtra("shared_mime_type") ?: ""

        // The chat is marked current, and its token claimed, before any background work starts.
        setCurrentChat(uniqueId, usermobile)
        currentChatToken = chatToken

        val database = AppDatabase.getInstance(this)
        // This coroutine and the next are launched separately, with no ordering between saving the
        // contact and marking messages read.
        lifecycleScope.launch(Dispatchers.IO) {
            saveContact(usermobile, groupId, database, username)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            markMessagesRead(database, usermobile, this@ChatActivity)
        }

        // 🔥 پاک کردن نوتیفیکیشن مربوط به این مخاطب
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is cancelled by the id usermobile.hashCode(), so whatever posts chat
        // notifications must use that same id for this call to remove them.
        notificationManager.cancel(usermobile.hashCode())

        // 🔥 بررسی forward message
        if (hasForwardMessage()) {
            // The timestamp is consumed synchronously on the main thread, so a later ChatActivity
            // does not forward the same message again.
            val forwardedTimestamp = getAndClearForwardMessage()
            val db = AppDatabase.getInstance(this)
            lifecycleScope.launch(Dispatchers.IO) {
                forwardChatMessage(db, usermobile, this@ChatActivity, forwardedTimestamp, uniqueId, username)
            }
        }

        // ── Share intent handling ──
        fun getMime(uriStr: String): String {
            // An explicit shared MIME type overrides per-uri detection. If the resolver fails or
            // returns null, the result is "", which is not treated as an image.
            if (sharedMimeType.isNotEmpty()) return sharedMimeType
            return try { contentResolver.getType(Uri.parse(uriStr)) ?: "" } catch (_: Exception) { "" }
        }
        fun isImage(uriStr: String) = getMime(uriStr).startsWith("image/")

        // Images from the single extra and from the list are merged into one preview batch. For
        // example, one image uri plus a list of two images and a PDF gives imageUris of size 3.
        val singleUri = if (sharedUri.isNotEmpty()) sharedUri else ""
        val hasSingleImg = singleUri.isNotEmpty() && isImage(singleUri)
        val imageUris = buildList {
            if (hasSingleImg) add(singleUri)
            sharedUris.filter { isImage(it) }.forEach { add(it) }
        }

        // The chat context is stored before launching, because the callback has no other way to
        // learn which chat the preview belongs to.
        if (imageUris.isNotEmpty()) {
            shareCtxUsername = username; shareCtxUsermobile = usermobile
            shareCtxUniqueId = uniqueId; shareCtxIsGroup = isGroup
            val previewIntent = Intent(this, MediaPreviewActivity::class.java).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putStringArrayListExtra("uris", ArrayList(imageUris))
            }
            sharePreviewLauncher.launch(previewIntent)
        }

        // A single non-image uri skips the preview and goes straight to handleSharedFile.
        if (singleUri.isNotEmpty() && !hasSingleImg) {
            val db = AppDatabase.getInstance(this)
            Log.d("UploadPath", "🟢 SHARE-INTENT path | uri=$singleUri | sharedMimeType=$sharedMimeType | savedInstanceState=${if (savedInstanceState != null) "RECREATE" else "first-launch"} | activityHash=${System.identityHashCode(this)}")
            lifecycleScope.launch(Dispatchers.IO) {
                val activity = this@ChatActivity
                handleSharedFile(singleUri, activity, sharedMimeType, username, usermobile, db, uniqueId, title, description, coverPath)
            }
        }

        // The list is sent as files only when no image was found. When any image is present, this
        // branch does not run for the list.
        if (sharedUris.isNotEmpty() && imageUris.isEmpty()) {
            val db = AppDatabase.getInstance(this)
            lifecycleScope.launch(Dispatchers.IO) {
                val activity = this@ChatActivity
                activity.saveSharedUris(sharedUris, sharedMimeType, username, usermobile, db, uniqueId, title, description, coverPath)
            }
        }

        // Text is sent on its own only when there is no single uri. Text alongside a uri list is
        // still sent.
        if (sharedText.isNotEmpty() && sharedUri.isEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val db = AppDatabase.getInstance(this@ChatActivity)
                sendSharedText(db, uniqueId, usermobile, title, description, coverPath, username, sharedText)
            }
        }

        // بارگذاری اولیه از ViewModel
        viewModel.loadMessages(usermobile)

        val prefsCleanup = getSharedPreferences("AppFlags", MODE_PRIVATE)
        // The cleanup is launched on every create until preview_cleanup_done in AppFlags reads
        // true, and the prefs object is passed to cleanupLegacyPreviews.
        if (!prefsCleanup.getBoolean("preview_cleanup_done", false)) {
            val db = AppDatabase.getInstance(this)
            lifecycleScope.launch(Dispatchers.IO) {
                cleanupLegacyPreviews(db, prefsCleanup)
            }
        }

        setContent {
            DubaiAppTheme {
                // استفاده از collectAsState
                val chatMessages by viewModel.messages.collectAsState()
                HdrDialogHost()

                // initialUnreadAnchorTs is backed by mutableStateOf, so setting it later from the
                // IO work recomposes ChatScreen with the new anchor.
                ChatScreen(
                    username       = username,
                    usermobile     = usermobile,
                    avatarPath     = avatarPath,
                    uniqueId       = uniqueId,
                    coverPath      = coverPath,
                    title          = title,
                    description    = description,
                    isGroup        = isGroup,
                    groupId        = groupId,
                    memberCount    = memberCount,
                    chatMessages   = chatMessages,
                    onSend         = { newMessage ->
                        lifecycleScope.launch {
                            // Launched on lifecycleScope without a dispatcher, so the send starts
                            // on the main thread and is cancelled if the activity is destroyed.
                            val activity = this@ChatActivity
                            activity.saveMessageToDb(
                                usermobile,
                                uniqueId,
                                title,
                                description,
                                coverPath,
                                username,
                                newMessage
                            )
                        }
                    },
                    onLoadMore       = { viewModel.loadMore() },
                    initialUnreadAnchorTs = initialUnreadAnchorTs
                )
            }
        }
    }

    // markMessagesRead writes the oldest unread incoming timestamp here before marking all read.
    fun setInitialUnreadAnchorTs(ts: Long) {
        // Writing the Compose state here is what moves ChatScreen's unread anchor off its initial
        // -1.
        initialUnreadAnchorTs = ts
    }

    // Forwarding to one's own number opens the conversation list to pick the chat instead.
    fun openForwardActivityFromChat() {
        // finish right after startActivity, so Back from the conversation list does not return to
        // this chat.
        startActivity(Intent(this, ConversationsActivity::class.java)); finish()
    }

    // Reloads the shown messages after a forwarded copy is stored.
    fun refreshChatMessages() {
        // This reads the same usermobile extra as onCreate, so the reload targets the conversation
        // that is already shown.
        viewModel.loadMessages(intent.getStringExtra("usermobile") ?: "")
    }

    private fun requestPhonePermissions() {
        val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS
        )
        // Only permissions not yet granted are requested, under request code 100, which
        // onRequestPermissionsResult checks.
        val notGranted = permissions.filter {
            checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
        if (notGranted.isNotEmpty()) {
            Log.d("ChatActivity", "🔐 درخواست مجوزهای تلفن")
            requestPermissions(notGranted.toTypedArray(), 100)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is only logged, and nothing else changes on grant or denial.
        if (requestCode == 100) {
            val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allGranted) {
                Log.d("ChatActivity", "✅ مجوزهای تلفن دریافت شد")
            } else {
                Log.d("ChatActivity", "❌ مجوزهای تلفن رد شد")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // حذف ثبت Receiver
            Log.d("ChatActivity", "حذف ثبت PhoneStateReceiver")
            // If unregistering throws, the mark-read step below is skipped, but the finally block
            // still releases the current chat.
            unregisterReceiver(phoneStateReceiver)
            
            // ✅ بروزرسانی وضعیت خوانده شده پیام‌ها وقتی از صفحه چت خارج می‌شیم
            val (_, senderMobile) = getCurrentChat()
            // The mark-read runs only when a chat is still set and this instance owns it, so it
            // uses the conversation this activity opened.
            if (senderMobile != null && currentChatToken === chatToken) {
                // lifecycleScope اینجا لغو شده است؛ کار پس‌زمینه در scope مستقل اجرا می‌شود
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val db = AppDatabase.getInstance(this@ChatActivity)
                        val chatDao = db.chatMessageDao()
                        
                        chatDao.markAllMessagesAsReadByConversation(senderMobile)
                        
                        Log.d("ChatActivity", "همه پیام‌ها به عنوان خوانده شده علامت‌گذاری شدند")
                    } catch (e: Exception) {
                        Log.e("ChatActivity", "خطا در علامت‌گذاری پیام‌ها: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ChatActivity", "خطا در حذف ثبت PhoneStateReceiver: ${e.message}")
        } finally {
            // Cleared when this instance still owns the current chat, even when unregistering
            // throws, so incoming messages stop being treated as belonging to an open chat.
            if (currentChatToken === chatToken) {
                setCurrentChat(null, null)
                currentChatToken = null
            }
        }
    }

    companion object {
        /**
         * These are process-wide statics shared by every ChatActivity instance and read by other
         * code through the accessors below. Here they are written from the main thread.
         */
        private var currentChatId: String? = null
        private var currentSenderMobile: String? = null
        private var currentChatToken: Any? = null

        /** فرمت زمان پیام: امروز → HH:mm \| یک روز پیش → "دیروز HH:mm" \|
         *  دو روز پیش → "۲ روز پیش HH:mm" \| قدیمی‌تر → yyyy/MM/dd HH:mm */
        fun formatMessageTime(timestamp: Long): String {
            // Both calendars use the default time zone, so day boundaries fall at local midnight.
            // For example, a timestamp from earlier today at 14:05 gives "14:05", while any future
            // day or one three or more days back gives the full yyyy/MM/dd HH:mm form.
            val msgCal  = java.util.Calendar.getInstance().apply { timeInMillis = timestamp }
            val todayCal = java.util.Calendar.getInstance()

            return when {
                isSameDay(msgCal, todayCal) ->
                    java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(timestamp)
                // The -1 and -2 day Calendars are built with add, which rolls over the year, so on
                // 1 January a 31 December message still counts as yesterday.
                isSameDay(msgCal, java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -1) }) ->
                    "دیروز " + java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(timestamp)
                isSameDay(msgCal, java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -2) }) ->
                    "۲ روز پیش " + java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(timestamp)
                else ->
                    java.text.SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault()).format(timestamp)
            }
        }

        /**
         * Two dates match only when both year and day-of-year are equal.
         */
        private fun isSameDay(cal1: java.util.Calendar, cal2: java.util.Calendar): Boolean =
            cal1.get(java.util.Calendar.YEAR) == cal2.get(java.util.Calendar.YEAR) &&
            cal1.get(java.util.Calendar.DAY_OF_YEAR) == cal2.get(java.util.Calendar.DAY_OF_YEAR)

        /**
         * -1 means no forward is pending, so a real timestamp of -1 cannot be distinguished from
         * none.
         */
        private var forwardMessageTimestamp: Long = -1
        fun setCurrentChat(chatId: String?, senderMobile: String?) {
            currentChatId = chatId
            currentSenderMobile = senderMobile
        }

        // Functions for forward message
        fun setForwardMessage(timestamp: Long) {
            forwardMessageTimestamp = timestamp
        }

        fun getAndClearForwardMessage(): Long {
            // Reads and resets the value in one call, so each pending forward is returned once.
            val timestamp = forwardMessageTimestamp
            forwardMessageTimestamp = -1
            return timestamp
        }

        fun hasForwardMessage(): Boolean {
            return forwardMessageTimestamp != -1L
        }

        fun getCurrentChat(): Pair<String?, String?> {
            return Pair(currentChatId, currentSenderMobile)
        }
        /**
         * Both parts must match. While the current chat is cleared, this is false for any non-null
         * arguments.
         */
        fun isCurrentChat(chatId: String, senderMobile: String): Boolean {
            return currentChatId == chatId && currentSenderMobile == senderMobile
        }
        fun isCurrentChatId(chatId: String): Boolean {
            // The explicit null check makes a cleared chat never match.
            return currentChatId != null && currentChatId == chatId
        }
        fun clearCurrentChat() {
            // Unlike onDestroy, this leaves currentChatToken untouched.
            currentChatId = null
            currentSenderMobile = null
        }
        // فقط مسیر بعد از `scheme://host` رمزگذاری شود؛ بخش‌های ASCII بدون فاصله تغییری نمی‌کنند،
        // بخش‌های دارای نویسهٔ غیر-ASCII یا فاصله به %XX تبدیل می‌شوند.
        fun encodeFileUrl(url: String): String {
            try {
                val protocolEnd = url.indexOf("://")
                // Without "://", or without a '/' after the host, the url is returned unchanged.
                if (protocolEnd == -1) return url
                
                val afterProtocol = url.substring(protocolEnd + 3)
                val pathStart = afterProtocol.indexOf('/')
                if (pathStart == -1) return url
                
                val base = url.substring(0, protocolEnd)
                val host = afterProtocol.substring(0, pathStart)
                val path = afterProtocol.substring(pathStart)
                
                // فقط مسیر فایل را encode کن (بخش‌های ASCII تغییر نمی‌کنند)
                val encodedPath = path.split("/").joinToString("/") { segment ->
                    if (segment.isEmpty()) segment
                    else if (segment.any { it.code >= 128 || it == ' ' }) {
                        java.net.URLEncoder.encode(segment, "UTF-8").replace("+", "%20")
                    } else segment
                }
                
                return "$base://$host$encodedPath"
            } catch (e: Exception) {
                // Any exception falls back to the original url, so callers always get a string.
                return url
            }
        }
    }
}
