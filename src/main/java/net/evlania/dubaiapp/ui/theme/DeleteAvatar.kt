/*
 * Removes the avatar by delegating to deleteAvatarFromServer with the same context.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

suspend fun deleteAvatar(context: Context) {
    deleteAvatarFromServer(context)
}
