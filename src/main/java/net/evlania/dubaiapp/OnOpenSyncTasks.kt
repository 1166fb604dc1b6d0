/*
 * Runs the setup that follows a socket opening. It first marks the local profile online and
 * reports the app version over the open socket. After a five-second pause it requeues stale
 * outgoing messages, finalizes overdue scheduled messages, starts message monitoring and then
 * sends a sync request built from the caller's cursor snapshot. Each cleanup step has its own try,
 * so its failure is only logged and the later steps still run.
 */
package net.evlania.dubaiapp

import android.os.Build
import android.util.Log

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay

import net.evlania.dubaiapp.data.model.ChatSyncCursorEntity
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.network.reportUserAppVersion

internal suspend fun WebSocketService.onOpenSyncTasks(cursorSnapshotJob: Deferred<List<ChatSyncCursorEntity>>) {
        // Failures in steps without their own try, such as the online update, monitoring or the
        // awaited snapshot, skip every step after them.
        try {
            // 1) آنلاین
            db.userProfileDao().updateOnlineStatus(true)
            Log.d(TAG, "✅ وضعیت آنلاین به‌روز شد")

            // گزارش نسخه‌ی اندروید کاربر روی همین سوکت فعال.
            try {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                val versionName = pInfo.versionName ?: ""
                // From API 28 (P) the long version code is used, and older devices fall back to
                // the deprecated int field.
                val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    pInfo.longVersionCode.toString()
                else {
                    @Suppress("DEPRECATION")
                    pInfo.versionCode.toString()
                }
                // A null versionName becomes empty, so the report is skipped and only a warning is
                // logged.
                if (versionName.isNotEmpty()) {
                    val vrok = NetworkService.reportUserAppVersion(
                        versionName, "android", this, versionCode
                    )
                    Log.d(TAG, "📱 reportUserAppVersion onOpen: v=$versionName ok=$vrok")
                } else {
                    Log.w(TAG, "⚠️ reportUserAppVersion onOpen: versionName خالی")
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ reportUserAppVersion onOpen failed: ${e.message}")
            }

            // تأخیر قبل از sync
            delay(5000)

            // requeue ارسال‌های گیرکرده (SENDING قدیمی → SAVED)
            try {
                // Messages stuck in SENDING for more than 20 seconds are requeued; for example,
                // now 100_000 gives a cutoff of 80_000.
                val cutoff = System.currentTimeMillis() - 20_000L
                val requeued = db.chatMessageDao().requeueStuckSending(cutoff)
                if (requeued > 0) Log.d(TAG, "♻️ $requeued پیامِ گیرکرده در SENDING → SAVED (resend می‌شوند)")
            } catch (e: Exception) { Log.w(TAG, "requeueStuckSending failed: ${e.message}") }

            // finalize موعدگذشته‌های زمان‌دار (‌حدود ۲ دقیقه مهلت)
            try {
                // Scheduled messages get a two-minute grace period past their due time before they
                // are finalized.
                val cutoffSched = System.currentTimeMillis() - 120_000L
                val fin = db.chatMessageDao().finalizeOverdueScheduled(cutoffSched)
                if (fin > 0) Log.d(TAG, "📅 $fin پیام زمان‌دارِ موعدگذشته محلی نهایی شد")
            } catch (e: Exception) { Log.w(TAG, "finalizeOverdueScheduled failed: ${e.message}") }

            // فعال‌سازی مانیتورینگ

            startMessageMonitoring()

            // ارسال sync_request با snapshot
            val cursorSnapshot = cursorSnapshotJob.await()
            // The await suspends until the snapshot job finishes, and if that job failed, the
            // exception skips the sync request.
            sendSyncRequestWithSnapshot(cursorSnapshot)

        } catch (e: Exception) {
            Log.e(TAG, "خطا در به‌روزرسانی وضعیت آنلاین: ${e.message}")
        }
    }
