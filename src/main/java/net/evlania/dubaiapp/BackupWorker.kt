/*
 * WorkManager coroutine worker that runs one automatic backup upload. It skips uploading while
 * backup encryption is enabled and still reports success, so nothing is retried. Only a thrown
 * exception returns retry.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class BackupWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // ✅ اگر encryption فعاله، backup خودکار نزن
        if (isBackupEncryptionEnabled(applicationContext)) {
            Log.w("Backup", "⏭️ آپلود خودکار رد شد چون encryption فعال است (نیاز به رمز کاربر)")
            return Result.success()
        }
        return try {
            val result = uploadBackup(applicationContext)
            Log.d("Backup", "🤖 پشتیبان‌گیری خودکار: $result")
            // Any returned message counts as success, even error text.
            Result.success()
        } catch (e: Exception) {
            Log.e("Backup", "💥 پشتیبان‌گیری خودکار شکست: ${e.message}")
            Result.retry()
        }
    }
}
