/*
 * Uploads an avatar file if there is one, then passes the current user data to onSave.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

import androidx.compose.runtime.MutableState

import java.io.File

suspend fun saveUserProfile(onSave: (UserData) -> Unit, state: MutableState<UserData>, context: Context) {
    // A file is uploaded only when the URI has a path to an existing file; otherwise only onSave
    // runs.
    state.value.avatarUri?.path?.let { path ->
        val file = File(path)
        if (file.exists()) {
            uploadAvatar(context, file)
        }
    }
    onSave(state.value)
}
