/*
 * Wraps an OkHttp response body so that every read from its source reports the cumulative
 * percentage downloaded to a listener. Content type and length come straight from the wrapped
 * body. source() lazily builds one buffered forwarding source around the original and reuses it,
 * so the byte count accumulates across all reads.
 */
package net.evlania.dubaiapp

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * ResponseBody wrapper for tracking download progress
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val progressListener: (Float) -> Unit
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource {
        // The wrapper is created only once, so later calls share the same counter and buffer.
        if (bufferedSource == null) {
            bufferedSource = source(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun source(source: BufferedSource): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) {
                    totalBytesRead += bytesRead
                }
                val contentLength = contentLength()
                // Progress is only reported when the total size is known
                if (contentLength > 0) {
                    // For example, 2,500 of 10,000 bytes gives 25.0; at end of stream the listener
                    // is called again with an unchanged value.
                    val progress = totalBytesRead.toFloat() / contentLength * 100f
                    progressListener(progress)
                }
                return bytesRead
            }
        }
    }
}
