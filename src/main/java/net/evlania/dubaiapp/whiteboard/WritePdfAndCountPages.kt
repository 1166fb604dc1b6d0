/*
 * Writes PDF bytes to a new temporary file in the cache directory and opens it with PdfRenderer
 * only to read the page count, then returns the file and the count.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import kotlin.io.writeBytes

private suspend fun writePdfAndCountPages(context: Context, bytes: ByteArray): Pair<File, Int> {
    val file = File.createTempFile("wb_pdf_", ".pdf", context.cacheDir)
    file.writeBytes(bytes)
    val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    val renderer = try {
        PdfRenderer(pfd)
    } catch (e: Exception) {
        // For bytes that PdfRenderer rejects, the descriptor is closed and the file deleted before
        // the error is rethrown.
        pfd.close()
        file.delete()
        throw e
    }
    val count = renderer.pageCount
    // The file stays on disk for the caller to render from and delete.
    renderer.close(); pfd.close()
    return file to count
}
