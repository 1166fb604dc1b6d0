// Stand-in for Mp4Composer (com.daasuu.mp4compose), the video transcoder the app's compress code
// drives; no registry serves it. Only the members the app calls. It does no transcoding: start()
// copies the source to the destination on a worker thread, reporting progress, then completion
// (or failure / cancel) through the Listener, so the app's own compress path runs end to end.
package com.daasuu.mp4compose.composer

import java.io.File

class Mp4Composer(private val srcPath: String, private val destPath: String) {

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception)
        fun onCurrentWrittenVideoTime(timeUs: Long)
    }

    private var listener: Listener? = null
    @Volatile private var canceled = false

    fun listener(listener: Listener): Mp4Composer = apply { this.listener = listener }

    fun start(): Mp4Composer = apply {
        Thread {
            val l = listener
            try {
                val src = File(srcPath)
                val total = src.length().coerceAtLeast(1)
                var done = 0L
                src.inputStream().use { input ->
                    File(destPath).outputStream().use { out ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            if (canceled) break
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n); done += n
                            l?.onProgress(done.toDouble() / total)
                        }
                    }
                }
                if (canceled) { File(destPath).delete(); l?.onCanceled() } else l?.onCompleted()
            } catch (e: Exception) {
                l?.onFailed(e)
            }
        }.start()
    }

    fun cancel() { canceled = true }
}
