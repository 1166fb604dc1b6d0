/*
 * Publishes a bitmap freshly downloaded from the server into the shared PDF cover state.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class DownloadedPdfCoverUpdate(
    private val bitmap: Bitmap,
    private val serverPdfCover: MutableState<Bitmap?>
) {
    suspend operator fun invoke() {
        serverPdfCover.value = bitmap
    }
}
