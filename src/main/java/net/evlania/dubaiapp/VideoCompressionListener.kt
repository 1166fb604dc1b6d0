/*
 * Forwards compressor callbacks to the chat status bar and to two shared refs a caller can read.
 * Completion, cancel and failure all set completed to true. Only cancel and failure also write an
 * error message, so success leaves error unchanged. Progress updates the bar's fraction, and
 * written-time reports are ignored.
 */
package net.evlania.dubaiapp

import android.util.Log
import com.daasuu.mp4compose.composer.Mp4Composer
import java.io.File
import kotlin.jvm.internal.Ref

class VideoCompressionListener(
    private val outputFile: File,
    private val completed: Ref.BooleanRef,
    private val error: Ref.ObjectRef<String?>
) : Mp4Composer.Listener {

    override fun onProgress(progress: Double) {
        // Progress is a fraction: 0.537 becomes 53, then 0.53 on the bar; values outside 0 to 1
        // are clamped first.
        val percent = (progress * 100).toInt().coerceIn(0, 100)
        ChatStatusBar.update(percent / 100f, "در حال فشرده‌سازی ویدیو")
        Log.d("VideoCompression", "Progress: $percent%")
    }

    override fun onCompleted() {
        Log.d("VideoUpload", "━".repeat(60))
        Log.d("VideoUpload", "📦 ✅ کمپرس تمام شد")
        Log.d("VideoUpload", "   نام  : ${outputFile.name}")
        Log.d("VideoUpload", "   مسیر : ${outputFile.absolutePath}")
        // The MB figure uses integer division, so a 1.9 MB file logs as 1.
        Log.d("VideoUpload", "   حجم  : ${outputFile.length()} bytes (${outputFile.length() / 1024 / 1024} MB)")
        Log.d("VideoUpload", "   exists=${outputFile.exists()}")
        Log.d("VideoUpload", "━".repeat(60))
        completed.element = true
    }

    override fun onCanceled() {
        // Cancel and failure set error before completed, so a reader who sees completed also finds
        // the message.
        error.element = "فشرده‌سازی لغو شد"
        completed.element = true
    }

    override fun onFailed(exception: Exception) {
        Log.e("VideoCompression", "Compression failed", exception)
        error.element = "خطا در فشرده‌سازی: ${exception.message}"
        completed.element = true
    }

    override fun onCurrentWrittenVideoTime(timeUs: Long) {}
}
