/*
 * Does the same steps as sendMobileNumberAndHandleResult: one server call whose result opens the
 * block dialog or the server-switch dialog, or fills loginViewModel and continues through
 * onSendClicked.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

internal suspend fun sendMobileNumberAndHandleResult2(
    context: Context,
    loginViewModel: LoginViewModel,
    onSendClicked: (String) -> Unit,
    mobileNumber: MutableState<String>,
    blockReason: MutableState<String>,
    showBlockDialog: MutableState<Boolean>,
    showServerSwitchDialog: MutableState<Boolean>
) {
    val result = sendMobileNumberToServerWithBlockCheck(context, mobileNumber.value)
    // The block check runs first, so a blocked result never reaches the failure or success
    // branches.
    if (result.isBlocked) {
        blockReason.value = result.blockReason
        showBlockDialog.value = true
        return
    }
    // On a connection failure, loginViewModel is left untouched and onSendClicked is not called.
    if (result.connectionFailed) showServerSwitchDialog.value = true
    else {
        loginViewModel.verificationCode = result.code
        loginViewModel.name = result.name
        loginViewModel.avatarUrl = result.avatar
        loginViewModel.hasPassword = result.hasPassword
        if (result.email.isNotEmpty() && loginViewModel.email.isEmpty()) {
            loginViewModel.email = result.email
        }
        if (!result.hasPassword) {
            loginViewModel.usePassword = false
        }
        onSendClicked(mobileNumber.value)
    }
}
