/*
 * Fills the PDF viewer's Compose states from a file already on disk, taking the page count and
 * thumbnail from the refs passed in.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import java.io.File

import kotlin.jvm.internal.Ref

suspend fun pdfDownloaderShowLocalFile(
    lf: File, fileName: String, pc: Ref.IntRef,url: String,
    thumb: Ref.ObjectRef<Bitmap>,
    pdfFileState: MutableState<File?>,
    isDownloadedState: MutableState<Boolean>,
    pdfNameState: MutableState<String>,
    pdfSizeState: MutableState<Long>,
    pageCountState: MutableState<Int>,
    thumbnailState: MutableState<Bitmap?>
) {
    pdfFileState.value = lf
    isDownloadedState.value = true
    // A blank name falls back to the last path segment of the URL, so ".../docs/a.pdf" gives
    // "a.pdf".
    pdfNameState.value = fileName.ifBlank { url.substringAfterLast("/") }
    pdfSizeState.value = lf.length()
    pageCountState.value = pc.element
    // The thumbnail state stays as it was when the ref holds no bitmap.
    thumb.element?.let { thumbnailState.value = it }
}
