/*
 * Bundles an image model with an optional new file or existing name.
 */
package net.evlania.dubaiapp.ui.theme

import java.io.File

internal data class GalleryPic(
    val model: Any,
    val newFile: File? = null,
    val existingName: String? = null
)
