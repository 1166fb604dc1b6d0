/*
 * Shows the conversation list screen and keeps shared presence and activity caches current while
 * the screen is visible. Between onStart and onStop, seven receivers take this app's broadcasts
 * and write into OnlineUsersCache and ConversationLiveIndicators. The Compose screen reads from
 * those caches. onResume and the reconnect receiver ask the active socket for the online users,
 * and the reply comes back as a snapshot broadcast that replaces the online map. onCreate also
 * starts two background database jobs: one deletes messages without a usable sender name, the
 * other recolors contacts that have one given avatar color.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.generateRandomAvatarColor
import org.json.JSONArray

class ConversationsActivity : ComponentActivity() {

    // ===================== presence receiver ===================== //

    private val presenceReceiver = object : BroadcastReceiver() {
        // A broadcast without mobile or state is dropped. Only the exact state "online" counts as
        // online; any other value marks the user offline.
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val mobile = intent?.getStringExtra("mobile") ?: return
            val state  = intent.getStringExtra("state")  ?: return
            val lastSeen = intent.getStringExtra("last_activity") ?: ""
            // An offline event without last_activity gets the current time from conversationUtcNow
            // as last seen. An online event with a blank last_activity keeps whatever last-seen
            // value was stored before.
            OnlineUsersCache.onlineUsers[mobile] = (state == "online")
            // وضعیت آفلاین همیشه last_seen معتبر دارد
            if (lastSeen.isNotBlank()) OnlineUsersCache.lastSeenByMobile[mobile] = lastSeen
            else if (state != "online") OnlineUsersCache.lastSeenByMobile[mobile] = conversationUtcNow()
            Log.d("Presence", "📡 [Activity] $mobile → $state")
        }
    }

    // پس از اتصال مجدد socket، فهرست کاربران آنلاین دوباره درخواست می‌شود
    private val socketConnectedReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            Log.d("Presence", "🟢 SOCKET_CONNECTED رسید به ConversationsActivity")
            // پاک کردن کل کش برای اینکه همه کاربران offline نمایش داده بشن تا snapshot جدید بیاد
            OnlineUsersCache.onlineUsers.clear()
            // If no socket is active, nothing is sent and the cleared cache stays empty until
            // presence events or a later snapshot fill it.
            WebSocketService.activeSocket?.let {
                it.send("""{"type":"get_online_users"}""")
                Log.d("Presence", "📤 get_online_users مستقیم بعد از SOCKET_CONNECTED")
            }
        }
    }

    // جایگزینی کش آنلاین‌ها با snapshot دریافتی
    private val snapshotReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val snapshot = intent?.getStringExtra("snapshot") ?: return
            try {
                // A malformed snapshot throws here, before the clear on the next line, so the old
                // cache survives a parse failure.
                val arr = JSONArray(snapshot)
                OnlineUsersCache.onlineUsers.clear()
                for (i in 0 until arr.length()) {
                    // Entries that are not objects, or that have an empty mobile, are skipped. An
                    // entry with no state field counts as online because of the default.
                    val obj       = arr.optJSONObject(i) ?: continue
                    val mob       = obj.optString("mobile", "")
                    val state     = obj.optString("state", "online")
                    val lastActiv = obj.optString("last_activity", "")
                    if (mob.isNotEmpty()) {
                        OnlineUsersCache.onlineUsers[mob] = (state == "online")
                        // lastSeenByMobile is never cleared here, so users missing from the
                        // snapshot keep their older last-seen values.
                        if (lastActiv.isNotBlank()) OnlineUsersCache.lastSeenByMobile[mob] = lastActiv
                    }
                }
                Log.d("Presence", "📋 [Activity] snapshot دریافت شد: ${arr.length()} کاربر")
            } catch (_: Exception) {}
        }
    }

    // ===================== typing indicators ===================== //
    private val indicatorHandler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main thread, as does indicatorHandler, so the expiry callbacks never race with
     * these writes.
     */
    private val typingReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val sender = intent?.getStringExtra("senderMobile") ?: return
            val typingNow = intent.getBooleanExtra("isTyping", false)
            if (typingNow) {
                // Each true event pushes the typing deadline to 5000 ms from now; a false event
                // clears it at once.
                val until = System.currentTimeMillis() + 5000L
                ConversationLiveIndicators.typingUntilByMobile[sender] = until
                // پاک‌سازی خودکار بعد از زمان انقضاء (اگر پیام جدیدی نیاید)
                indicatorHandler.postDelayed({
                    val u = ConversationLiveIndicators.typingUntilByMobile[sender]
                    // Removes only if the stored deadline has passed, so a later event keeps the
                    // indicator alive. Example: an event at t=0 stores 5000 and one at t=3000
                    // stores 8000. The check at 5100 sees 8000 and keeps it; the check at 8100
                    // removes it. The extra 100 ms makes sure the deadline has passed when the
                    // check runs.
                    if (u != null && u <= System.currentTimeMillis()) {
                        ConversationLiveIndicators.typingUntilByMobile.remove(sender)
                    }
                }, 5100L)
            } else {
                ConversationLiveIndicators.typingUntilByMobile.remove(sender)
            }
        }
    }

    private val fileAnnounceReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val sender = intent?.getStringExtra("senderMobile") ?: return
            val fileName = intent.getStringExtra("fileName") ?: ""
            // 5 * 60 * 1000 = 300000 ms, so an announced upload shows for five minutes unless a
            // done broadcast arrives first.
            val until = System.currentTimeMillis() + 5 * 60 * 1000L
            ConversationLiveIndicators.fileAnnounceUntilByMobile[sender] = fileName to until
            indicatorHandler.postDelayed({
                val u = ConversationLiveIndicators.fileAnnounceUntilByMobile[sender]
                // Compares the pair's second value, the deadline. A repeat announce for the same
                // sender replaces both the name and the deadline.
                if (u != null && u.second <= System.currentTimeMillis()) {
                    ConversationLiveIndicators.fileAnnounceUntilByMobile.remove(sender)
                }
            }, 5 * 60 * 1000L + 100L)
        }
    }

    private val fileDoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val sender = intent?.getStringExtra("senderMobile") ?: return
            // Removes the entry at once. The pending delayed check then finds null and does
            // nothing.
            ConversationLiveIndicators.fileAnnounceUntilByMobile.remove(sender)
        }
    }

    // avatar_update از socket: آواتارِ کش‌شده‌ی آن کاربر پاک می‌شود
    private val avatarUpdateReceiver = AvatarUpdateReceiver(this)

    // ===================== lifecycle ===================== //

    override fun onResume() {
        // onResume runs after onStart, so the receivers are already registered when the reply's
        // snapshot broadcast arrives.
        super.onResume()
        // درخواست فهرست کاربران آنلاین مستقیم از socket فعال
        WebSocketService.activeSocket?.let {
            it.send("""{"type":"get_online_users"}""")
            Log.d("Presence", "📤 get_online_users مستقیم از socket ارسال شد")
        }
    }

    override fun onStart() {
        super.onStart()
        // These action strings must match the ones the broadcasting side uses, or the receivers
        // never fire.
        val presenceFilter = IntentFilter("net.evlania.dubaiapp.PRESENCE_UPDATE")
        val socketConnectedFilter = IntentFilter("net.evlania.dubaiapp.SOCKET_CONNECTED")
        val snapshotFilter = IntentFilter("net.evlania.dubaiapp.ONLINE_SNAPSHOT")
        val typingFilter = IntentFilter("net.evlania.dubaiapp.TYPING_STATUS")
        val fileAnnounceFilter = IntentFilter("net.evlania.dubaiapp.FILE_UPLOAD_ANNOUNCE")
        val fileDoneFilter = IntentFilter("net.evlania.dubaiapp.FILE_UPLOAD_DONE")
        val avatarUpdateFilter = IntentFilter("net.evlania.dubaiapp.AVATAR_UPDATE")
        // On Android 13 and later, runtime receivers must state their export flag. These seven are
        // not exported, so only this app's broadcasts reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(presenceReceiver, presenceFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(socketConnectedReceiver, socketConnectedFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(snapshotReceiver, snapshotFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(typingReceiver, typingFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(fileAnnounceReceiver, fileAnnounceFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(fileDoneReceiver, fileDoneFilter, Context.RECEIVER_NOT_EXPORTED)
            registerReceiver(avatarUpdateReceiver, avatarUpdateFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(presenceReceiver, presenceFilter)
            registerReceiver(socketConnectedReceiver, socketConnectedFilter)
            registerReceiver(snapshotReceiver, snapshotFilter)
            registerReceiver(typingReceiver, typingFilter)
            registerReceiver(fileAnnounceReceiver, fileAnnounceFilter)
            registerReceiver(fileDoneReceiver, fileDoneFilter)
            registerReceiver(avatarUpdateReceiver, avatarUpdateFilter)
        }
        Log.d("Presence", "📡 onStart: receivers ثبت شدند | isAuthenticated=${WebSocketService.isAuthenticated()}")
    }

    override fun onStop() {
        super.onStop()
        // Must mirror onStart exactly, since unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(presenceReceiver)
        unregisterReceiver(socketConnectedReceiver)
        unregisterReceiver(snapshotReceiver)
        unregisterReceiver(typingReceiver)
        unregisterReceiver(fileAnnounceReceiver)
        unregisterReceiver(fileDoneReceiver)
        unregisterReceiver(avatarUpdateReceiver)
    }

    // ===================== create ===================== //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TutorialState.init(this@ConversationsActivity)

        setContent { ConversationsScreen() }
        // The 2000 ms wait runs in lifecycleScope, so the job is cancelled if the activity is
        // destroyed first. cleanupUnknownMessages then starts its own IO coroutine.
        lifecycleScope.launch {
            delay(2000)
            cleanupUnknownMessages()
        }

        // اصلاح رنگ آواتار: مخاطبینی که رنگ ثابت آبی دارند رنگ تصادفی بگیرند
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val db = AppDatabase.getInstance(this@ConversationsActivity)
                val fixedColor = -14575885 // رنگ پیش‌فرض ثابت (#FF2196F3)
                // Each matching contact is written back with a new random color. An empty result
                // changes nothing and logs nothing.
                val affected = db.contactDao().getContactsByColor(fixedColor)
                affected.forEach { contact ->
                    db.contactDao().upsertContact(
                        contact.copy(avatarColor = generateRandomAvatarColor())
                    )
                }
                if (affected.isNotEmpty()) {
                    Log.d("AvatarFix",
                        "✅ رنگ ${affected.size} مخاطب اصلاح شد")
                }
            } catch (e: Exception) {
                Log.e("AvatarFix", "خطا: ${e.message}")
            }
        }
    }

    // ===================== helpers ===================== //

    // A file shared into the app (MainActivity keeps it in prefs and opens this screen with
    // from_share) goes to the chat opened next, as its shared_uri and shared_mime_type; the prefs
    // are then cleared.
    internal fun handOverSharedFile(chat: Intent) {
        // Reads this activity's own launch intent, not chat. It returns without touching chat if
        // the screen was not opened from a share or no URI is pending.
        if (!intent.getBooleanExtra("from_share", false)) return
        val prefs = getSharedPreferences("shared_files", MODE_PRIVATE)
        val uri = prefs.getString("pending_file_uri", null) ?: return
        // A missing stored type becomes an empty string, so the chat always receives a non-null
        // shared_mime_type alongside the URI.
        chat.putExtra("shared_uri", uri).putExtra("shared_mime_type", prefs.getString("pending_file_type", null) ?: "")
        // Clears every key in the shared_files prefs, so the file goes to one chat only and later
        // chats get nothing. apply writes asynchronously.
        prefs.edit().clear().apply()
    }

    // حذف پیام‌هایی که نام فرستنده ندارند یا 'Unknown' هستند
    private fun cleanupUnknownMessages() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val db = AppDatabase.getInstance(applicationContext)
                val rdb = db.openHelper.readableDatabase
                val wdb = db.openHelper.writableDatabase
                // Matches three cases: the literal 'Unknown', NULL, and the empty string.
                val cursor = rdb.query("SELECT id FROM chat_messages WHERE senderName = 'Unknown' OR senderName IS NULL OR senderName = ''")
                val ids = mutableListOf<Long>()
                while (cursor.moveToNext()) { ids.add(cursor.getLong(0)) }
                cursor.close()
                if (ids.isNotEmpty()) {
                    // The ids are Longs read from the table. For example, [3, 7, 9] becomes "3, 7,
                    // 9", giving DELETE ... WHERE id IN (3, 7, 9), and all matches go in one
                    // statement.
                    val idsStr = ids.joinToString(", ")
                    wdb.execSQL("DELETE FROM chat_messages WHERE id IN ($idsStr)")
                    Log.d("DB_DEBUG", "🗑️ تعداد ${ids.size} پیام با نام ناشناخته حذف شدند")
                }
            } catch (e: Exception) {
                // Any failure, in the query or the delete, is only logged; the next onCreate tries
                // the cleanup again.
                Log.e("DB_DEBUG", "خطا در پاکسازی پیام‌های ناشناخته: ${e.message}")
            }
        }
    }
}
