/*
 * Copies the result of a finished PDF download into a set of Compose mutable state holders, one
 * argument per state, and then shows a short-lived status-bar message through ChatStatusBar.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import java.io.File

private fun finishPdfDownload(
    newThumbnail: Bitmap?,
    newPdfEntity: PdfFileEntity,
    file: File,
    fileName: String,
    pdfPageCount: Int,
    thumbnailState: androidx.compose.runtime.MutableState<Bitmap?>,
    pdfEntityState: androidx.compose.runtime.MutableState<PdfFileEntity?>,
    pdfFileState: androidx.compose.runtime.MutableState<File?>,
    isDownloadedState: androidx.compose.runtime.MutableState<Boolean>,
    isDownloadingState: androidx.compose.runtime.MutableState<Boolean>,
    pdfNameState: androidx.compose.runtime.MutableState<String>,
    pageCountState: androidx.compose.runtime.MutableState<Int>
) {
    thumbnailState.value = newThumbnail
    pdfEntityState.value = newPdfEntity
    pdfFileState.value = file
    // The downloaded flag is raised before the downloading flag is cleared, so the two flags never
    // both read false together.
    isDownloadedState.value = true
    isDownloadingState.value = false
    pdfNameState.value = fileName
    pageCountState.value = pdfPageCount

    // فقط نوتیفیکیشن در نوار وضعیت
    ChatStatusBar.showTransient("فایل PDF با موفقیت دانلود شد")
}
