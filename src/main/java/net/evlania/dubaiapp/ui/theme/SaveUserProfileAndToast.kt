/*
 * Saves the edited profile on the IO dispatcher, then pushes it into Compose state, closes the
 * edit dialog and shows a toast.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveUserProfileAndToast(
    newUserData: UserData,
    context: Context,
    userDataDelegate: MutableState<UserData>,
    showEditDialogDelegate: MutableState<Boolean>
) {
    withContext(Dispatchers.IO) {
        saveUserProfile(context, newUserData)
    }
    // Runs only after the save returns, back on the caller's context.
    userDataDelegate.value = newUserData
    showEditDialogDelegate.value = false
    Toast.makeText(context, "اطلاعات با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show()
}
