/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. Every incoming push
 * first tries to start WebSocketService in the foreground. After that, data-only chat messages are
 * turned into the JSON that NotificationHelper reads, and are shown once per message_id. Any other
 * push that carries a notification block is posted on a high-importance default channel. A new
 * token is stored in private preferences, and a running socket service is woken so it reconnects
 * with that token.
 */
package net.evlania.dubaiapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FCM"
        private const val CHANNEL_ID = "default_channel"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "📩 پیام جدید دریافت شد: ${remoteMessage.data}")
        val data = remoteMessage.data

        // هر بار که پوش میاد، سرویس وب‌سوکت استارت می‌شه.
        try {
            val wsIntent = Intent(this, WebSocketService::class.java)
            // If the platform refuses to start the service, the exception is only logged, so the
            // notification steps below still run.
            startForegroundService(wsIntent)
        } catch (e: Exception) {
            Log.w(TAG, "⚠️ نتونستیم WebSocketService رو استارت کنیم: ${e.message}")
        }

        // فقط وقتی `data_only` ست شده و نوع پیام chat_message هست، نوتیف رو خودمون
        // با NotificationHelper می‌سازیم (با حذف نوتیف‌های تکراری بر اساس message_id).
        if (data["data_only"] == "1" && data["type"] == "chat_message") {
            val builtJson = buildChatMessageJson(data)
            // A null result means no notification is shown and the message_id is not marked.
            if (builtJson != null) {
                // This check also records the id, so a second delivery with the same message_id
                // returns here before anything is shown.
                if (NotificationDedup.alreadyShownThenMark(applicationContext, data["message_id"])) {
                    Log.d(TAG, "⏭️ نوتیفِ تکراری (message_id) — صرف‌نظر شد")
                    return
                }
                // Failures inside the helper are logged rather than thrown, so a bad payload
                // cannot crash the messaging service.
                try {
                    NotificationHelper(applicationContext).showNotification(builtJson)
                } catch (e: Exception) {
                    Log.e(TAG, "❌ showNotification failed: ${e.message}")
                }
            }
        } else {
            // برای بقیه‌ی پوش‌ها از بخش `notification` استفاده می‌شه.
            remoteMessage.notification?.let {
                val title = it.title ?: "پیام جدید"
                val body = it.body ?: "متن پیام دریافت شد"
                sendNotification(title, body)
            }
        }
    }

    // ساختِ همون JSON ای که NotificationHelper ازش می‌خونه، از روی فیلدهای جدا/خام
    // که سرور می‌فرسته.
    private fun buildChatMessageJson(data: Map<String, String>): String? {
        // Any other type gives null, and the caller then shows nothing.
        if (data["type"] != "chat_message") return null

        // اگه `sender` خالی بود، از `sender_mobile` استفاده می‌شه.
        val senderField = data["sender"]
            ?.takeIf { it.isNotEmpty() }
            ?: data["sender_mobile"].orEmpty()

        val groupId = data["group_id"].orEmpty()
        val receiverMobile = data["receiver_mobile"].orEmpty()
        val adId = data["ad_id"].orEmpty()
        // Only the exact string "true" counts, so "1" or "True" gives false.
        val isGroup = data["is_group"] == "true"
        val isChannel = data["is_channel"] == "true"

        return try {
            // Server keys are renamed to the camelCase names the helper reads. Empty
            // receiverMobile, adId and groupId are left out instead of being written as empty
            // strings, while both flags are always written.
            val json = JSONObject().apply {
                put("type", "chat_message")
                put("senderName", data["sender_name"] ?: "")
                put("sender", senderField)
                put("message", data["message"] ?: "")
                if (receiverMobile.isNotEmpty()) put("receiverMobile", receiverMobile)
                if (adId.isNotEmpty()) put("adId", adId)
                if (groupId.isNotEmpty()) put("groupId", groupId)
                put("isGroup", isGroup)
                put("isChannel", isChannel)
            }
            json.toString()
        } catch (e: Exception) {
            Log.e(TAG, "buildChatMessageJson failed: ${e.message}")
            null
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "✅ توکن جدید دریافت شد")

        // The token is stored before the socket step, so it is kept even if waking the service
        // fails.
        val preferences = getSharedPreferences("FirebaseTokenPref", MODE_PRIVATE)
        // apply() writes in the background and does not report failure.
        preferences.edit().putString("fcm_token", token).apply()

        sendRegistrationToServer(token)
    }

    private fun sendNotification(title: String, messageBody: String) {
        // CLEAR_TOP reuses an existing MainActivity and closes the activities above it.
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        // FLAG_IMMUTABLE is required for apps that target Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The channel is created before each post. Creating it again with the same id does not
        // change an importance the user has already set.
        createNotificationChannel()

        val notificationBuilder =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        try {
            // The fixed id 0 makes each new notification replace the previous one. A
            // SecurityException is logged instead of crashing the service.
            NotificationManagerCompat.from(this).notify(0, notificationBuilder.build())
        } catch (e: SecurityException) {
            Log.e(TAG, "خطای دسترسی نوتیفیکیشن: ${e.message}")
        }
    }

    private fun createNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(
            CHANNEL_ID,
            "کانال پیش‌فرض",
            importance
        ).apply {
            description = "این کانال برای نوتیفیکیشن‌های پیش‌فرض استفاده می‌شود"
        }

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun sendRegistrationToServer(token: String) {
        // توکن از روی URL اتصال سوکت خونده می‌شه؛ این‌جا فقط اگه سرویس وب‌سوکت در حال اجراست
        // دوباره بیدارش می‌کنیم تا با توکن تازه وصل بشه.
        Log.d(TAG, "📤 ثبت توکن: سرور توکن رو از روی URLِ اتصالِ سوکت می‌خونه (فیلدِ request_type)")

        try {
            // When the service is not running, this step does nothing and the token stays only in
            // preferences.
            if (WebSocketService.isRunning()) {
                val wsIntent = Intent(this, WebSocketService::class.java)
                startForegroundService(wsIntent)
            }
        } catch (e: Exception) {
            Log.w(TAG, "⚠️ نتونستیم سرویس رو برای reconnect با توکنِ تازه بیدار کنیم: ${e.message}")
        }
    }
}
