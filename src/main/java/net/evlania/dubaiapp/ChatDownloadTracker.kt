/*
 * Records DownloadManager IDs that the app starts and reacts only when one of those downloads
 * completes. track adds an ID to a shared set and, on its first call, registers a single receiver
 * on the application context. When a completion broadcast arrives, the receiver removes the ID and
 * queries the download's row. A successful file is passed to the media scanner and announced with
 * a toast, and a failure is logged and toasted. The set and the registration flag are guarded by
 * locking on the object itself.
 */
package net.evlania.dubaiapp

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * Download ID می‌گیریم → اینجا ثبت می‌کنیم.
 * BroadcastReceiver فقط وقتی Download با ID خودمون کامل شد،
 * Toast می‌زنه — نه با هر Download دیگه‌ای در سیستم.
 */
object ChatDownloadTracker {
    /** IDهای دانلودهایی که خود ما شروع کردیم — برای تشخیص Broadcast مال خودمون */
    private val ourIds = LinkedHashSet<Long>()
    /**
     * Changed only inside the lock in track and never reset here, so later track calls reuse the
     * one registered Receiver.
     */
    @Volatile private var registered = false
    private class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            // A missing extra yields -1, and track never stores non-positive IDs, so these
            // broadcasts are dropped.
            if (id <= 0L) return
            // The check and the removal use the same lock as track, so each tracked ID is handled
            // at most once and a repeated broadcast finds it gone.
            val isOurs = synchronized(ChatDownloadTracker) {
                if (ourIds.contains(id)) { ourIds.remove(id); true } else false
            }
            if (!isOurs) return  // مال ما نیست — بی‌سروصدا
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val q = DownloadManager.Query().setFilterById(id)
            try {
                dm.query(q)?.use { c ->
                    if (!c.moveToFirst()) return
                    val statusCol  = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    // A missing column gives -1, which reaches the else branch and is only logged.
                    val status     = if (statusCol >= 0) c.getInt(statusCol) else -1
                    val titleCol   = c.getColumnIndex(DownloadManager.COLUMN_TITLE)
                    val title      = if (titleCol >= 0) c.getString(titleCol) ?: "فایل" else "فایل"
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            // MediaScanner → فایل در Gallery / File Manager پیدا بشه
                            val uriCol = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                            val localUri = if (uriCol >= 0) c.getString(uriCol) else null
                            val filePath = localUri?.let { Uri.parse(it).path }
                            if (filePath != null) {
                                MediaScannerConnection.scanFile(
                                    context, arrayOf(filePath), null
                                ) { path, uri -> Log.d("ChatDL", "MediaScanner: $path -> $uri") }
                            }
                            Toast.makeText(context, "ذخیره شد: $title", Toast.LENGTH_SHORT).show()
                        }
                        DownloadManager.STATUS_FAILED -> {
                            val reasonCol = c.getColumnIndex(DownloadManager.COLUMN_REASON)
                            val reason = if (reasonCol >= 0) c.getInt(reasonCol) else -1
                            Log.e("ChatDL", "Download failed id=$id reason=$reason title=$title")
                            Toast.makeText(context, "خطا در دانلود: $title", Toast.LENGTH_SHORT).show()
                        }
                        else -> Log.d("ChatDL", "Status=$status for id=$id")
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the query or the cursor are logged and swallowed, so onReceive
                // returns normally.
                Log.e("ChatDL", "query error: ${e.message}")
            }
        }
    }
    fun track(context: Context, id: Long) {
        // Non-positive IDs are neither stored nor allowed to trigger registration.
        if (id <= 0L) return
        // The application context is used because the receiver stays registered after the caller's
        // context is gone.
        val app = context.applicationContext
        synchronized(this) {
            ourIds.add(id)
            if (!registered) {
                registered = true
                ContextCompat.registerReceiver(
                    app, Receiver(),
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
        }
    }
}
