/*
 * Shows a long toast whose message, in Persian, gives the chosen video's formatted size and the
 * allowed maximum. As a suspending function on a CoroutineScope, it can be handed to launch.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

class VideoSizeToast(
    private val videoSize: Long,
    private val maxAllowedSize: Int,
    private val context: Context
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val videoSizeString = formatFileSize(videoSize)
        // maxAllowedSize is widened to Long so that both sizes pass through the same
        // formatFileSize call.
        val maxSizeString = formatFileSize(maxAllowedSize.toLong())
        val toastMessage =
            "حجم فایل انتخابی ($videoSizeString) بیشتر از حد مجاز ($maxSizeString) است. لطفاً فایل کوچکتری انتخاب کنید."
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show()
    }
}
