/*
 * Holds a file's Uri together with its name.
 */
package net.evlania.dubaiapp

import android.net.Uri

data class FolderFileItem(
    val uri: Uri,
    val name: String
)
