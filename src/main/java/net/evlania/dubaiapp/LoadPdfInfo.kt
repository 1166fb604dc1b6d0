/*
 * Fills Compose state for a PDF from what is already on the device, without downloading anything.
 * A non-empty local path that points at a non-empty file takes priority: PdfRenderer opens it to
 * read the page count and, when no embedded thumbnail was passed in, to render one from the first
 * page, and then the function returns. Otherwise the Room row for the url is used: a stored
 * thumbnail is decoded, or a new one is rendered, saved as JPEG and recorded through the DAO.
 * Every state write happens inside withContext(Dispatchers.Main), while file and database work
 * runs on the caller's dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.compose.runtime.MutableState

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Read cached PDF metadata (page count, thumbnail) from local storage and Room.
 */
private suspend fun loadPdfInfo(
    localPath: String?,
    initialEmbeddedThumb: android.graphics.Bitmap?,
    pdfDao: PdfFileDao,
    url: String,
    context: Context,
    fileName: String,
    pdfFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>,
    pdfName: MutableState<String>,
    pdfSize: MutableState<Long>,
    pageCount: MutableState<Int>,
    thumbnail: MutableState<android.graphics.Bitmap?>
) {
    try {
        // اگر localPath وجود داره، مستقیماً از فایل لوکال بخوان
        if (!localPath.isNullOrEmpty()) {
            val file = File(localPath)
            
            // A zero-length file is treated like a missing one and falls through to the Room
            // lookup.
            if (file.exists() && file.length() > 0) {
                // مستقیماً از فایل لوکال اطلاعات رو بخوان
                var localPageCount = 0
                var localThumbnail: android.graphics.Bitmap? = null
                // initialEmbeddedThumb is only checked for presence; its bitmap is never written
                // to the thumbnail state, so when it is present the thumbnail state keeps its
                // previous value.
                val hasEmbeddedThumbLocal = initialEmbeddedThumb != null

                try {
                    val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    // If the renderer constructor throws, the descriptor is closed here, because
                    // the finally below closes only the renderer, and closing the renderer is what
                    // releases the descriptor.
                    val pdfRenderer = try { PdfRenderer(fileDescriptor) } catch (e: Exception) { fileDescriptor.close(); throw e }
                    try {
                    localPageCount = pdfRenderer.pageCount

                    // تنها در صورت عدم وجود تصویر داخلی از اولین صفحه ساخت می‌کنیم
                    if (localPageCount > 0 && !hasEmbeddedThumbLocal) {
                        val page = pdfRenderer.openPage(0)
                        try {
                        // Width is fixed at 200 px and height keeps the page's aspect ratio,
                        // truncated: a 612 x 792 page gives 792 / 612 * 200 = 258.8, so the bitmap
                        // is 200 x 258.
                        val thumbnailHeight = (page.height.toFloat() / page.width * 200).toInt()
                        localThumbnail = android.graphics.Bitmap.createBitmap(200, thumbnailHeight, android.graphics.Bitmap.Config.ARGB_8888)
                        val canvas = android.graphics.Canvas(localThumbnail)
                        // The bitmap is filled white first, so areas the page does not paint show
                        // white rather than transparent.
                        canvas.drawColor(android.graphics.Color.WHITE)
                        val matrix = android.graphics.Matrix()
                        matrix.postScale(200f / page.width, thumbnailHeight.toFloat() / page.height)
                        page.render(localThumbnail, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        } finally {
                            page.close()
                        }
                    }
                    } finally {
                        pdfRenderer.close()
                    }
                } catch (e: Exception) {
                    // ignore local render errors, we'll continue with zero page count if needed
                }

                // به‌روزرسانی UI فقط یکبار
                withContext(Dispatchers.Main) {
                    pdfFile.value = file
                    isDownloaded.value = true
                    pdfName.value = fileName
                    pdfSize.value = file.length()
                    // The file is still published as downloaded when rendering failed; the page
                    // count is then 0 and the thumbnail state is left unchanged.
                    pageCount.value = localPageCount
                    if (localThumbnail != null) {
                        thumbnail.value = localThumbnail
                    }
                }
                // Returning here skips the Room lookup, so on this path the database row is
                // neither read nor corrected.
                return
            }
        }
        
        // اگر localPath خالی یا پیدا نشد، سعی کن از Room بخوانی
        val pdfEntity = pdfDao.getPdf(url)
        // Only a row flagged as downloaded is used; a missing row, or one without the flag, leaves
        // every state unchanged.
        if (pdfEntity != null && pdfEntity.isDownloaded) {
            val file = File(pdfEntity.localPath!!)
            if (file.exists()) {
                // Load thumbnail if exists
                if (pdfEntity.thumbnailPath != null && File(pdfEntity.thumbnailPath).exists()) {
                    val thumbBitmap = android.graphics.BitmapFactory.decodeFile(pdfEntity.thumbnailPath)
                    withContext(Dispatchers.Main) {
                        thumbnail.value = thumbBitmap
                        pdfFile.value = file
                        isDownloaded.value = true
                        pdfName.value = pdfEntity.fileName
                        pdfSize.value = file.length()
                        // The page count comes from the stored row, because no renderer is opened
                        // on this path.
                        pageCount.value = pdfEntity.pageCount
                    }
                } else {
                    // Create thumbnail
                    val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    val pdfRenderer = try { PdfRenderer(fileDescriptor) } catch (e: Exception) { fileDescriptor.close(); throw e }
                    try {
                    
                    // With zero pages, nothing is saved, written to the database or published to
                    // state.
                    if (pdfRenderer.pageCount > 0) {
                        val page = pdfRenderer.openPage(0)
                        val thumbBitmap: android.graphics.Bitmap
                        try {
                        val thumbnailHeight = (page.height.toFloat() / page.width * 200).toInt()
                        thumbBitmap = android.graphics.Bitmap.createBitmap(200, thumbnailHeight, android.graphics.Bitmap.Config.ARGB_8888)
                        val canvas = android.graphics.Canvas(thumbBitmap)
                        canvas.drawColor(android.graphics.Color.WHITE)
                        val matrix = android.graphics.Matrix()
                        matrix.postScale(200f / page.width, thumbnailHeight.toFloat() / page.height)
                        page.render(thumbBitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        } finally {
                            page.close()
                        }
                        
                        // Save thumbnail
                        val thumbDir = File(context.filesDir, "downloads/pdf/thumbnails")
                        thumbDir.mkdirs()
                        // The name is built from the row's fileName, so two rows with the same
                        // fileName write to the same thumbnail file.
                        val thumbFile = File(thumbDir, "${pdfEntity.fileName}_thumb.jpg")
                        FileOutputStream(thumbFile).use { out ->
                            thumbBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)
                        }
                        
                        // Update database
                        pdfDao.updateDownloadInfo(
                            url,
                            true,
                            pdfEntity.localPath,
                            thumbFile.absolutePath
                        )
                        
                        withContext(Dispatchers.Main) {
                            thumbnail.value = thumbBitmap
                            pdfFile.value = file
                            isDownloaded.value = true
                            pdfName.value = pdfEntity.fileName
                            pdfSize.value = file.length()
                            pageCount.value = pdfEntity.pageCount
                        }
                    }
                    } finally {
                        pdfRenderer.close()
                    }
                }
            } else {
                // File doesn't exist, update database
                pdfDao.updateDownloadInfo(url, false, null, null)
            }
        }
    } catch (e: Exception) {
        // Any exception on the Room path, such as a renderer or file-write error, ends here with
        // only a log line, and any state set before it stays set.
        Log.e("PdfDownloader", "Error loading PDF info: ${e.message}")
    }
}
