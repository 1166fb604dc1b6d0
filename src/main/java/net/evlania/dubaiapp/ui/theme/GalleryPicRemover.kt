/*
 * Removes one picture from the gallery state; if it carries an existingName, that name is also
 * appended to removedNames before the removal.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState

internal class GalleryPicRemover(
    private val pic: GalleryPic,
    private val removedNames: MutableState<List<String>>,
    private val gallery: MutableState<List<GalleryPic>>
) : () -> Unit {
    override fun invoke() {
        val existingName = pic.existingName
        if (existingName != null) {
            removedNames.value = removedNames.value + existingName
        }
        gallery.value = gallery.value - pic
    }
}
