/*
 * Coil image-request listener that reacts only to failed loads: it sets the caller's failure flag
 * and adds the cover URL to the activity's shared failedCoverUrls collection.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult

class CoverLoadListener(
    private val coverUrl: String?,
    private val coverLoadFailedDelegate: MutableState<Boolean>
) : ImageRequest.Listener {
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
    override fun onError(request: ImageRequest, result: ErrorResult) {
        coverLoadFailedDelegate.value = true
        coverUrl?.let { MusicPlayerActivity.failedCoverUrls.add(it) }
    }
    override fun onCancel(request: ImageRequest) {}
    override fun onStart(request: ImageRequest) {}
}
