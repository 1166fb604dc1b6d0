/*
 * Saves a video to the gallery and reports the outcome with a short toast.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun saveVideoToGalleryCoroutine(
    context: Context,
    videoUri: String,
    savingToGallery: MutableState<Boolean>
) {
    val success = saveVideoToGallery(context, videoUri) { }
    Toast.makeText(
        context,
        if (success) "ویدیو در گالری ذخیره شد" else "ذخیره ناموفق بود",
        Toast.LENGTH_SHORT
    ).show()
    // Cleared after the toast whether the save succeeded or not, so the caller's saving state
    // always ends.
    savingToGallery.value = false
}
