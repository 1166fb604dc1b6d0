package net.evlania.dubaiapp

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// This file shows part 4 of 6 of the top-level functions of EditProfileActivity.kt. This part holds the
// click handlers and buttons of the edit profile screen. The other parts hold the remaining members.
// Used here, declared in other parts:
//   private fun setFlagState(state: MutableState<Boolean>, z: Boolean)
//   fun setStringState(state: MutableState<String?>, s: String?)
private fun resetAndClearProfile(scope: kotlinx.coroutines.CoroutineScope, mutableState: MutableState<String?>, context: android.content.Context) {
    // The field is emptied at once, before the launched clearProfileData starts, so the screen
    // shows no value while stored data may still be present.
    setStringState(mutableState, null)
    scope.launch { clearProfileData(context) }
}

private fun launchAboutBio(aboutBioLauncher: ManagedActivityResultLauncher<Intent, *>, context: android.content.Context) =
    aboutBioLauncher.launch(Intent(context, AboutBioActivity::class.java))

private fun readBooleanState(flag: MutableState<Boolean>): Boolean = flag.value
private fun writeBooleanState(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }

private fun launchSaveProfile(scope: kotlinx.coroutines.CoroutineScope, context: android.content.Context, localName: MutableState<String?>, localBirthPlace: MutableState<String?>, localBirthCoords: MutableState<String?>, localBirthTime: MutableState<String?>, localPhone: MutableState<String?>, localEmail: MutableState<String?>, localSocials: MutableState<String?>, localWebsite: MutableState<String?>) {
    // The MutableState holders themselves go to saveProfile, not copies of their values, and
    // saving runs in the coroutine after this function returns.
    scope.launch { saveProfile(context, localName, localBirthPlace, localBirthCoords, localBirthTime, localPhone, localEmail, localSocials, localWebsite) }
}

@Composable
fun NotifyProfileButton(scope: kotlinx.coroutines.CoroutineScope, context: android.content.Context) {
    // The click only starts the coroutine; it does not wait for notifyProfileSaved to finish.
    TextButton(onClick = { scope.launch { notifyProfileSaved(context) } }) {
        Text(text = stringResource(id = R.string.notify_everyone_of_your_profile_change_by_clicking_here))
    }
}

@Composable
fun CancelButton(showAboutDialog: MutableState<Boolean>) {
    // Only hides the dialog; no profile state is touched.
    TextButton(onClick = { setFlagState(showAboutDialog, false) }) {
        Text(text = stringResource(id = R.string.back_to_screen), fontSize = 8.sp)
    }
}
