/*
 * Publishes a bitmap decoded from the thumbnail cache into the shared PDF cover state.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class CachedPdfCoverUpdate(
    private val cached: Bitmap,
    private val serverPdfCover: MutableState<Bitmap?>
) {
    suspend operator fun invoke() {
        serverPdfCover.value = cached
    }
}
