/*
 * Renders the page index held in currentPage by calling renderSinglePdfPage with that index and
 * 1440.
 */
package net.evlania.dubaiapp.whiteboard

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import java.io.File

private suspend fun renderCurrentPdfPage(file: File, currentPage: MutableState<Int>): ImageBitmap {
    return renderSinglePdfPage(file, currentPage.value, 1440)
}
