/*
 * Fills the PDF viewer's Compose states from a thumbnail that is already loaded and from the
 * stored PDF record, and marks the file as downloaded.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import java.io.File

suspend fun pdfDownloaderShowLoadedThumbnail(
    thumbnail: Bitmap, file: File, dbEntity: PdfFileEntity,
    thumbnailState: MutableState<Bitmap?>,
    pdfFileState: MutableState<File?>,
    isDownloadedState: MutableState<Boolean>,
    pdfNameState: MutableState<String>,
    pdfSizeState: MutableState<Long>,
    pageCountState: MutableState<Int>
) {
    thumbnailState.value = thumbnail
    pdfFileState.value = file
    isDownloadedState.value = true
    // Name, size and page count come from the stored record, not from the file itself.
    pdfNameState.value = dbEntity.fileName
    pdfSizeState.value = dbEntity.fileSize
    pageCountState.value = dbEntity.pageCount
}
