/*
 * Points the avatar Compose state at the given file's absolute path.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.io.File

fun avatarUriUpdaterSecond(
    localFile: File,
    avatarUri: MutableState<String>
) {
    avatarUri.value = localFile.absolutePath
}
