/*
 * Holds login screen state as Compose mutable state, so composables reading these properties
 * recompose on reassignment, and the ViewModel keeps values across configuration changes.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel() {
    var verificationCode by mutableStateOf("")
    var name by mutableStateOf("")
    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var avatarUrl by mutableStateOf("")
    var isNewUser by mutableStateOf(false)
    var usePassword by mutableStateOf(false)
    var hasPassword by mutableStateOf(false)
    /**
     * Only these two start as null rather than empty.
     */
    var referrerName by mutableStateOf<String?>(null)
    var referrerAvatar by mutableStateOf<String?>(null)
}
