/*
 * Fills the PDF viewer's Compose states with a newly made thumbnail and with the stored PDF
 * record's name, size and page count, and marks the file as downloaded.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import java.io.File

suspend fun pdfDownloaderShowNewThumbnail(
    newThumbnail: Bitmap, file: File, dbEntity: PdfFileEntity,
    thumbnailState: MutableState<Bitmap?>,
    pdfFileState: MutableState<File?>,
    isDownloadedState: MutableState<Boolean>,
    pdfNameState: MutableState<String>,
    pdfSizeState: MutableState<Long>,
    pageCountState: MutableState<Int>
) {
    // The new bitmap replaces whatever thumbnail was shown before.
    thumbnailState.value = newThumbnail
    pdfFileState.value = file
    isDownloadedState.value = true
    pdfNameState.value = dbEntity.fileName
    pdfSizeState.value = dbEntity.fileSize
    pageCountState.value = dbEntity.pageCount
}
