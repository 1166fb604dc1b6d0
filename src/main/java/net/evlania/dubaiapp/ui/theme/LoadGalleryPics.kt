package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun loadGalleryPics(
    uris: List<Uri>, gallery: MutableState<List<GalleryPic>>, context: Context
) {
    // The gallery holds at most 8 pictures; only take as many as still fit
    val room = (8 - gallery.value.size).coerceAtLeast(0)
    // Pictures that fail to compress are skipped
    val compressed = uris.take(room).mapNotNull { u ->
        try {
            compressToUnder100kb(context, u, 1024)
        } catch (e: Exception) {
            null
        }
    }
    val pics = compressed.map { file -> GalleryPic(file, file) }
    // The gallery is read again after the suspending compression and trimmed to 8, so the cap
    // holds even if it grew meanwhile.
    gallery.value = (gallery.value + pics).take(8)
}
