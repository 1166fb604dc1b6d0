package net.evlania.dubaiapp

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

class NotificationHelper(private val context: Context) {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val channelVersion = 2
    private val channelId = "chat_messages_v$channelVersion"
    private val channelName = "Chat Messages"
    private val oldChannelIds = listOf("chat_messages", "chat_messages_v1", "incoming_calls")
    private val mobileThreadAdId = "__mobile_thread__"

    init {
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // حذف کانال‌های قدیمی
        oldChannelIds.forEach { oldId ->
            notificationManager.deleteNotificationChannel(oldId)
        }

        val existingChannel = notificationManager.getNotificationChannel(channelId)
        if (existingChannel != null) {
            Log.d("NotificationHelper", "✅ کانال نوتیفیکیشن از قبل وجود دارد")
            return
        }

        // استفاده از AudioAttributes استاندارد
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION) // بهینه برای اعلان
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
            description = "Chat message notifications"
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 250, 250, 250) // الگوی لرزش یکسان
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            importance = NotificationManager.IMPORTANCE_HIGH // اهمیت بالا
            enableLights(true)
            setBypassDnd(true) // عبور از حالت مزاحم نشوید
            // تنظیم صدای پیش‌فرض اعلان
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes)
        }
        notificationManager.createNotificationChannel(channel)
        Log.d("NotificationHelper", "✅ کانال نوتیفیکیشن جدید ساخته شد: $channelId")
    }

    fun markCallRejected(callId: String, callerNumber: String) {
        val prefs = context.getSharedPreferences("rejected_calls", Context.MODE_PRIVATE)
        val key = "$callId-$callerNumber"
        prefs.edit().putLong(key, System.currentTimeMillis()).apply()
        Log.d("NotificationHelper", "✅ تماس با شناسه $callId به عنوان رد شده ثبت شد")
    }

    fun showNotification(messageJson: String) {
        try {
            Log.d("NotificationHelper", "➡️ شروع فرآیند نوتیفیکیشن")

            // 1. بررسی مجوز نوتیفیکیشن
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                Log.e("NotificationHelper", "❌ دسترسی نوتیفیکیشن وجود ندارد")
                return
            }

            // 2. بررسی نوع پیام
            val messageData = JSONObject(messageJson)
            Log.d("NotificationHelper", "📨 پیام دریافتی: $messageJson")
            if (messageData.optString("type", "") != "chat_message") {
                Log.d("NotificationHelper", "⏭️ پیام از نوع chat_message نیست: ${messageData.optString("type", "")}")
                return
            }

            // 3. استخراج اطلاعات پیام
            var message = messageData.optString("message", "New message")
            
            // بررسی اینکه آیا message خود یک JSON string است یا خیر
            try {
                val nestedJson = JSONObject(message)
                if (nestedJson.optString("type") == "chat_file") {
                    val caption = nestedJson.optString("caption", "")
                    message = if (nestedJson.optBoolean("isVideoNote", false)) {
                        "🎥 یادداشت ویدیویی"
                    } else if (caption.isNotEmpty()) {
                        caption
                    } else {
                        nestedJson.optString("url", message)
                    }
                }
            } catch (e: Exception) {
                // message یک JSON معتبر نیست، همان متن اصلی را استفاده می‌کنیم
            }
            if (message.startsWith("LiveLoc_")) {
                Log.d("NotificationHelper", "⏭️ پیام لوکیشن است، نوتیفیکیشن نمایش داده نمی‌شود")
                return
            }

            // بررسی وجود تماس فعال
            if (CallService.currentCallId != null) {
                Log.d("NotificationHelper", "⏭️ تماس فعال است، نوتیفیکیشن چت نمایش داده نمی‌شود")
                return
            }
            
            val senderUsername = messageData.optString("senderName", "")
            val senderMobile = messageData.optString("sender", "")
            val receiverMobile = messageData.optString("receiverMobile", messageData.optString("receiver", ""))
            val adId = messageData.optString("adId", "")
            val title = messageData.optString("adTitle", "")
            val description = messageData.optString("adDescription", "")
            val imageUrl = messageData.optString("adCoverPath", "")
            val sender = messageData.optString("sender", "Unknown")
            val uniqueId = if (adId.isEmpty()) "direct_chat_$senderMobile" else adId

            Log.d("NotificationHelper", "📱 اطلاعات پیام:")
            Log.d("NotificationHelper", "👤 فرستنده: $senderUsername ($senderMobile)")
            Log.d("NotificationHelper", "🆔 شناسه آگهی: $adId")

            // 4. خواندن وضعیت بی‌صدا و تعداد پیام‌های خوانده نشده از دیتابیس
            val db = AppDatabase.getInstance(context)
            var isMuted = false
            var myMobile = ""
            var unreadCount = 0
            var normalizedChatMobile = senderMobile

            // گیرنده‌ای که با @ شروع شود گروه است
            val isGroupChat = messageData.optBoolean("isGroup", false) || receiverMobile.startsWith("@")
            var groupId = ""
            if (isGroupChat) {
                groupId = messageData.optString("groupId", receiverMobile).removePrefix("@")
            }

            // استفاده از runBlocking برای اجرای همگام عملیات دیتابیس
            runBlocking {
                try {
                    // دریافت موبایل کاربر جاری
                    myMobile = db.userProfileDao().getMobileNumber() ?: ""

                    normalizedChatMobile = if (isGroupChat) {
                        groupId
                    } else if (adId.startsWith("@")) {
                        adId.removePrefix("@")
                    } else if (receiverMobile.isNotEmpty() && senderMobile == myMobile) {
                        receiverMobile
                    } else {
                        senderMobile
                    }

                    // تعیین شناسه مخاطب بر اساس نوع چت
                    val chatTargetId = when {
                        isGroupChat -> messageData.optString("groupId", receiverMobile)
                        adId.startsWith("@") -> adId
                        adId.startsWith("#") || adId.startsWith("$") -> adId
                        receiverMobile.startsWith("#") || receiverMobile.startsWith("$") -> receiverMobile
                        else -> normalizedChatMobile
                    }
                    val normalizedTargetId = normalizeChatKey(chatTargetId)

                    // بررسی وضعیت بی‌صدا
                    val settings = db.chatNotificationSettingsDao().getSettings(
                        mobileThreadAdId,
                        normalizedTargetId
                    )
                    isMuted = settings?.isMutedNow(System.currentTimeMillis()) == true

                    // دریافت تعداد پیام‌های خوانده نشده
                    unreadCount = db.chatMessageDao()
                        .getUnreadCountForConversationNow(normalizedChatMobile)
                        .toInt()
                    Log.d("NotificationHelper", "🔇 بی‌صدا: $isMuted (key=$normalizedTargetId) | unread=$unreadCount")
                } catch (e: Exception) {
                    Log.e("NotificationHelper", "❌ خطا در خواندن از دیتابیس: ${e.message}")
                }
            }

            // 5. بررسی ارسال از خود کاربر
            if (myMobile.isNotEmpty() && senderMobile == myMobile) {
                Log.d("NotificationHelper", "⏭️ پیام متعلق به خود کاربر است، نوتیفیکیشن نمایش داده نمی‌شود")
                return
            }

            // 6. بررسی چت فعال
            val (_, currentActiveMobile) = ChatActivity.getCurrentChat()
            if (normalizedChatMobile == currentActiveMobile) {
                Log.d("NotificationHelper", "⏭️ چت فعال است، نوتیفیکیشن نمایش داده نمی‌شود")

                // علامت‌گذاری پیام به عنوان خوانده شده
                GlobalScope.launch {
                    db.chatMessageDao().markAllMessagesAsReadByConversation(normalizedChatMobile)
                }
                return
            }

            // 7. ایجاد PendingIntent برای بازکردن چت
            val isGroupChatIntent = isGroupChat || adId.startsWith("@")
            val intentGroupId = if (isGroupChat) groupId else adId.removePrefix("@")
            val activityIntent = Intent(context, ChatActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("username", senderUsername)
                putExtra("usermobile", normalizedChatMobile)
                putExtra("uniqueId", if (isGroupChatIntent) intentGroupId else uniqueId)
                putExtra("title", title)
                putExtra("description", description)
                putExtra("coverPath", imageUrl)
                if (isGroupChatIntent) {
                    putExtra("isGroup", true)
                    putExtra("groupId", "@$intentGroupId")
                }
            }
            val activityPendingIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                activityIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // 8. ایجاد محتوای نوتیفیکیشن
            val finalSenderName = if (senderUsername.isNotEmpty()) {
                senderUsername
            } else {
                "پیام جدید"
            }

            var finalMessageText = message // مقدار ابتدایی - متن پیام اصلی یا JSON خام

            // کنترل و اصلاح نوع پیام‌های خاص
            val lowerMessage = message.lowercase()
            
            if (message.contains("\"type\":\"group_invite\"")) {
                finalMessageText = runCatching {
                    val jsonObj = JSONObject(message)
                    val groupName = jsonObj.optString("group_name", "انجمن")
                    val groupType = jsonObj.optString("group_type", "group")
                    if (groupType == "channel") {
                        "📢 دعوت به کانال: $groupName"
                    } else {
                        "👥 دعوت به انجمن: $groupName"
                    }
                }.getOrElse { "👥 دعوت به انجمن" }
            } else if (message.contains("\"type\":\"link_preview\"")) {
                // عنوان، کپشن یا دامنه پیش‌نمایش لینک
                finalMessageText = runCatching {
                    val json = JSONObject(message)
                    val previewTitle = json.optString("title")
                    val caption = if (previewTitle.isNullOrBlank()) json.optString("caption") else previewTitle
                    val domain = if (caption.isNullOrBlank()) json.optString("domain") else caption
                    if (!domain.isNullOrBlank()) "🔗 $domain" else "🔗 لینک"
                }.getOrElse { "🔗 لینک" }
            } else if (message.contains("\"type\":\"rates_card\"")) {
                finalMessageText = "💱 نرخِ لحظه‌ای بازار"
            } else if (message.startsWith("/9j/")) {
                // پیام‌های این دسته از BASE64 هستند و JSON نیستند
                finalMessageText = "📷 عکس"
            } else if (message.startsWith("STORY_REPLY:")) {
                // پاسخ به استوری
                finalMessageText = "📷 پاسخ به استوری"
            } else if (message.startsWith("LiveLoc_")) {
                // پیام‌های لوکیشن
                finalMessageText = "📍 موقعیت مکانی زنده"
            } else if (message.contains("google.com/maps") || message.contains("maps/search")) {
                // لینک‌های مربوط به google maps
                finalMessageText = "📍 موقعیت مکانی"
            } else if (message.contains("/Dubai/file_chat/") && (lowerMessage.contains(".mp3") || lowerMessage.contains(".m4a") || lowerMessage.contains(".ogg") || lowerMessage.contains(".wav"))) {
                // فایل‌های صوتی
                finalMessageText = "🎵 پیام صوتی"
            } else if (message.contains("/Dubai/file_chat/") && (lowerMessage.contains(".mp4") || lowerMessage.contains(".mov") || lowerMessage.contains(".mkv"))) {
                // فایل‌های ویدیویی
                finalMessageText = "🎬 ویدیو"
            } else if (message.contains("/Dubai/file_chat/") && lowerMessage.contains(".pdf")) {
                // فایل‌های PDF
                finalMessageText = "📄 سند PDF"
            } else if (message.contains("/Dubai/file_chat/") && lowerMessage.contains(".apk")) {
                // فایل‌های APK
                finalMessageText = "📦 فایل APK"
            } else if (message.contains("/Dubai/file_chat/") && (lowerMessage.contains(".jpg") || lowerMessage.contains(".jpeg") || lowerMessage.contains(".png") || lowerMessage.contains(".webp") || lowerMessage.contains(".gif"))) {
                // فایل‌های عکس
                finalMessageText = "📷 عکس"
            } else if (message.contains("/Dubai/file_chat/")) {
                // سایر فایل‌های چت
                finalMessageText = "📎 فایل"
            } else if (message.contains("http://") || message.contains("https://")) {
                // لینک‌های عمومی
                finalMessageText = "🔗 لینک"
            } else if (message.contains("📞") || message.contains("📹")) {
                // پیام‌های تماس بدون تغییر نمایش داده می‌شوند
            } else if (message.startsWith("sticker://")) {
                // پیام‌های استیکر
                finalMessageText = "🏷️ استیکر"
            }

            val isChannel = messageData.optBoolean("isChannel", false) ||
                    adId.startsWith("#") || adId.startsWith("$") ||
                    receiverMobile.startsWith("#") || receiverMobile.startsWith("$")
            val isPercentChat = adId.startsWith("%") || receiverMobile.startsWith("%") ||
                    normalizedChatMobile.startsWith("%")
            val isPrivateChat = !isChannel && !isGroupChat && !isPercentChat

            // برای کانال/گروه با چند پیام خوانده نشده، تعداد پیام‌ها نمایش داده می‌شود
            if (!isPrivateChat && unreadCount > 1) {
                finalMessageText = "$unreadCount پیام جدید"
            }

            Log.d("NotificationHelper", "🔔 در حال ساخت نوتیفیکیشن")


            val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(finalSenderName)
                .setContentText(finalMessageText)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(activityPendingIntent)
                .setNumber(if (isPrivateChat || unreadCount <= 1) 0 else unreadCount)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(finalMessageText)
                )
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            
            // بررسی اگر این پیام مربوط به کانال است - در این صورت هیچ گزینه پاسخ دادن ایجاد نکن
            val isChannelRelated = messageData.optBoolean("isChannel", false) || 
                                  adId.startsWith("#") || adId.startsWith("$") ||
                                  receiverMobile.startsWith("#") || receiverMobile.startsWith("$")
            
            // فقط برای گفتگوهای عادی (غیر کانال) گزینه پاسخ اضافه کن
            if (!isChannelRelated) {
                // افزودن دکمه پاسخ
                val replyIntent = Intent(context, ChatActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("action", "reply")
                    putExtra("username", senderUsername)
                    putExtra("usermobile", normalizedChatMobile)
                    putExtra("uniqueId", if (isGroupChatIntent) intentGroupId else uniqueId)
                    if (isGroupChatIntent) {
                        putExtra("isGroup", true)
                        putExtra("groupId", "@$intentGroupId")
                    }
                }
                
                val replyPendingIntent = PendingIntent.getActivity(
                    context,
                    normalizedChatMobile.hashCode(), // یک requestCode متفاوت برای دکمه پاسخ هر گفتگو
                    replyIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                
                val replyAction = NotificationCompat.Action.Builder(
                    R.drawable.ic_launcher,
                    "پاسخ",
                    replyPendingIntent
                ).build()
                
                notification.addAction(replyAction)
            }
            
            if (!isMuted) {
                notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(longArrayOf(0, 250, 250, 250))
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS) // فقط چراغ پیش‌فرض
            } else {
                Log.d("NotificationHelper", "🔇 نوتیفیکیشن بی‌صدا خواهد بود")
                notification.setSilent(true)
                    .setSound(null)
                    .setVibrate(null)
                    .setDefaults(0)
            }

            val finalNotification = notification.build()
            notificationManager.notify(normalizedChatMobile.hashCode(), finalNotification)
            val updateIntent = Intent("chat_message_received")
            context.sendBroadcast(updateIntent)
            Log.d("NotificationHelper", "✅ نوتیفیکیشن با موفقیت نمایش داده شد")

        } catch (e: Exception) {
            Log.e("NotificationHelper", "❌ خطا در نمایش نوتیفیکیشن: ${e.message}")
            Log.e("NotificationHelper", "📝 جزئیات خطا:", e)
        }
    }
}
