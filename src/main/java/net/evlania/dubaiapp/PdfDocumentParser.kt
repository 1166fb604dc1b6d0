/*
 * Opens a PDF file read-only through ParcelFileDescriptor and PdfRenderer to produce a PdfMetadata
 * whose fields are all nullable. The nested use blocks close the renderer and then the descriptor,
 * even when an error is thrown.
 */
package net.evlania.dubaiapp

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.File

class PdfDocumentParser(private val file: File) {

    data class PdfMetadata(
        val title: String? = null,
        val author: String? = null,
        val creationDate: String? = null,
        val modificationDate: String? = null,
        val keywords: String? = null
    )

    fun extractMetadata(): PdfMetadata {
        return try {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                PdfRenderer(descriptor).use {
                    // TODO: Implement metadata extraction
                    PdfMetadata()
                }
            }
        } catch (e: Exception) {
            // A missing file or damaged PDF is logged here, and the caller gets an all-null
            // PdfMetadata rather than the exception.
            Log.e("PdfDocumentParser", "Error extracting metadata: ${e.message}")
            PdfMetadata()
        }
    }
}
