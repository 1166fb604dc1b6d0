/*
 * Handles a picked cover image by passing its Uri to compressToUnder100kb and, on success, making
 * the result the form's cover; on failure it only shows a short toast.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import java.io.File

class CoverPickAction(
    private val context: Context,
    private val uri: Uri,
    private val coverExistingName: MutableState<String?>,
    private val removedNames: MutableState<List<String>>,
    private val coverNewFile: MutableState<File?>,
    private val coverModel: MutableState<Any?>
) {
    suspend operator fun invoke() {
        val compressed: File? = try {
            compressToUnder100kb(context, uri, 1024)
        } catch (e: Exception) {
            null
        }
        if (compressed != null) {
            val existing = coverExistingName.value
            // An already stored cover is added once to removedNames and cleared, so only the new
            // file stands as the cover.
            if (existing != null) {
                removedNames.value = removedNames.value + existing
                coverExistingName.value = null
            }
            // Both states point at the same compressed file.
            coverNewFile.value = compressed
            coverModel.value = compressed
        } else {
            Toast.makeText(context, "خطا در پردازش کاور", Toast.LENGTH_SHORT).show()
        }
    }
}
