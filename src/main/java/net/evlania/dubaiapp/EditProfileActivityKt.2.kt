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

// Rest of part 4 (its other members now stand in EditProfileActivityKt.kt). This file shows part 4 of 6 of the top-level functions of EditProfileActivity.kt. This part holds the
// click handlers and buttons of the edit profile screen. The other parts hold the remaining members.
// Used here, declared in other parts:
//   private fun setFlagState(state: MutableState<Boolean>, z: Boolean)
//   fun setStringState(state: MutableState<String?>, s: String?)
private fun launchSaveProfile(scope: kotlinx.coroutines.CoroutineScope, context: android.content.Context, localName: MutableState<String?>, localBirthPlace: MutableState<String?>, localBirthCoords: MutableState<String?>, localBirthTime: MutableState<String?>, localPhone: MutableState<String?>, localEmail: MutableState<String?>, localSocials: MutableState<String?>, localWebsite: MutableState<String?>) {
    // The MutableState holders themselves go to saveProfile, not copies of their values, and
    // saving runs in the coroutine after this function returns.
    scope.launch { saveProfile(context, localName, localBirthPlace, localBirthCoords, localBirthTime, localPhone, localEmail, localSocials, localWebsite) }
}

