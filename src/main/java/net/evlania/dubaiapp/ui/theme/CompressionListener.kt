/*
 * Relays an Mp4Composer run's progress and outcome to its caller through two shared reference
 * holders, while the progress callbacks only log.
 */
package net.evlania.dubaiapp.ui.theme

import android.util.Log
import com.daasuu.mp4compose.composer.Mp4Composer
import java.io.File
import kotlin.jvm.internal.Ref

class CompressionListener internal constructor(
    private val outputFile: File,
    private val completed: Ref.BooleanRef,
    private val error: Ref.ObjectRef<String>
) : Mp4Composer.Listener {
    override fun onProgress(progress: Double) {
        Log.d("VideoCompression", "Progress: $progress")
    }

    override fun onCurrentWrittenVideoTime(time: Long) {
        Log.d("VideoCompression", "Current written video time: $time")
    }

    override fun onCompleted() {
        Log.d("VideoCompression", "Compressed successfully: ${outputFile.length()} bytes")
        // Success sets only the flag, so error keeps whatever value it held before the run ended.
        completed.element = true
    }

    override fun onCanceled() {
        error.element = "فشرده\u200cسازی لغو شد"
        // Cancel and failure store the message before raising the flag, so a caller that sees
        // completed as true can read the reason from error.
        completed.element = true
    }

    override fun onFailed(exception: Exception) {
        Log.e("VideoCompression", "Compression failed", exception)
        error.element = "خطا در فشرده\u200cسازی: " + exception.message
        completed.element = true
    }
}
