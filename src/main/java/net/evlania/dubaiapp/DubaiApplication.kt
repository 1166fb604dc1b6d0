/*
 * Starts the app process: onCreate sets up shared singletons with the application context,
 * launches three independent background jobs on the IO dispatcher (contact cleanup, chatId
 * backfill, sticker sync), then sets up BootManager on the calling thread. Each job has its own
 * SupervisorJob scope and catches every Exception. A failing job therefore only logs, and it
 * neither stops the others nor aborts startup. The class is also Coil's singleton image loader
 * factory, so newImageLoader supplies the loader that singleton image requests go through.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.Context
import android.util.Log
import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import com.airbnb.lottie.model.LottieCompositionCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService

class DubaiApplication : Application(), SingletonImageLoader.Factory {

    private val TAG = "DubaiApplication"

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "📱 Application onCreate started")

        // These four calls run in this order before any background job or BootManager starts,
        // since everything below is reached only after they return.
        TutorialState.init(this)
        ServerConfig.init(this)
        NetworkService.init(this)
        WeatherService.init(this)

        // ظرفیت کشِ Lottie: ۱۲۰ انیمیشن
        LottieCompositionCache.getInstance().resize(120)

        // 🧹 پاک‌سازیِ مخاطبینِ آلوده
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val removed = AppDatabase.getInstance(this@DubaiApplication).contactDao()
                    .deleteContaminatedContacts()
                // Logs only when at least one row was deleted; a zero count stays silent.
                if (removed > 0) Log.d(TAG, "🧹 پاک شد $removed مخاطب آلوده از contacts")
            } catch (e: Exception) {
                Log.e(TAG, "⚠️ deleteContaminatedContacts failed: ${e.message}")
            }
        }

        // 🆔 پرِ chatId برای پیام‌هایی که chatId خالی دارند. پیام‌های مجازی
        // (adId با @، # یا $) کنار گذاشته می‌شوند؛ peer از conversationMobile
        // یا در نبودش از senderMobile گرفته می‌شود.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val dao = AppDatabase.getInstance(this@DubaiApplication).chatMessageDao()
                val targets = dao.getMessagesWithEmptyChatId()
                // Returns early when nothing needs filling, which skips the profile lookup.
                if (targets.isEmpty()) return@launch
                // A missing profile mobile becomes an empty string instead of null, and it is
                // still passed to resolveChatId.
                val myMobile = AppDatabase.getInstance(this@DubaiApplication)
                    .userProfileDao().getMobileNumber() ?: ""
                var fixed = 0
                for (m in targets) {
                    if (m.adId.startsWith("@") || m.adId.startsWith("#") || m.adId.startsWith("$")) continue
                    // Example: an empty conversationMobile with senderMobile "A" gives peer "A";
                    // if both are empty, the next line skips the message.
                    val peerMobile = m.conversationMobile.ifEmpty { m.senderMobile }
                    if (peerMobile.isEmpty()) continue
                    val chatId = resolveChatId(
                        myMobile,
                        chatPeerId(m.adId, peerMobile)
                    )
                    // An empty result leaves the row untouched and is not counted in fixed.
                    if (chatId.isNotEmpty()) { dao.setChatIdById(m.id, chatId); fixed++ }
                }
                if (fixed > 0) Log.d(TAG, "🆔 backfill chatId — $fixed پیام پر شد")
            } catch (e: Exception) {
                Log.e(TAG, "⚠️ chatId backfill failed: ${e.message}")
            }
        }

        // 🏷️ همگام‌سازیِ استیکرها با سرور در هر اجرای برنامه
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val r = StickerSync.sync(this@DubaiApplication)
                // Packs added, packs removed, failed file count and the error value all go into
                // one log line; an exception thrown by sync goes to the catch instead.
                Log.d(TAG, "🏷️ sticker sync — +${r.packsAdded} -${r.packsRemoved} files-failed=${r.filesFailed} err=${r.error}")
            } catch (e: Exception) {
                Log.e(TAG, "⚠️ sticker sync failed: ${e.message}")
            }
        }

        // Initialize BootManager
        try {
            // Runs synchronously on the thread calling onCreate; the jobs above are only launched,
            // so this does not wait for them.
            BootManager(applicationContext).setupBootComplete()
            Log.d(TAG, "✅ BootManager setup completed")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Error setting up BootManager: ${e.message}")
        }

        Log.d(TAG, "📱 Application onCreate completed")
    }

    override fun newImageLoader(context: Context): ImageLoader {
        // Registers the OkHttp fetcher for Uri data, with the call factory passed as a lambda so
        // the client comes from ChatMedia.client rather than being built here.
        return ImageLoader.Builder(context)
            .components {
                // All network media loads through the OkHttp client from ChatMedia.
                add(OkHttpNetworkFetcherFactory(callFactory = { ChatMedia.client(this@DubaiApplication) }), Uri::class)
            }
            .build()
    }
}
