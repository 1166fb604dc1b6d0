/*
 * Runs the avatar color lookup on the IO dispatcher, so its database read stays off the caller's
 * thread.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAvatarColorOnIo(
    context: Context,
    user: UserInfo,
    bgColorInt: MutableState<Int>
) {
    withContext(Dispatchers.IO) {
        loadAvatarColor(context, user, bgColorInt)
    }
}
