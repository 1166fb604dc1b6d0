package net.evlania.dubaiapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.location.Location
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Login screen helpers: state readers and writers for the verification and home screens,
// the verification form's validity check and name handling, and the home screen with its
// restore-backup dialog.
private fun verificationScreenLambda1(state: MutableState<Boolean>): Boolean {
    return  state.value
}

private fun verificationScreenLambda2(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun verificationScreenLambda4(state: MutableState<Uri?>): Uri? {
    return  state.value
}

private fun verificationScreenLambda7(state: MutableState<String>): String {
    return  state.value
}

private fun verificationScreenLambda10(state: MutableState<String>): String {
    return  state.value
}

private fun verificationScreenLambda14(state: MutableState<Location?>): Location? {
    return  state.value
}

private fun verificationScreenLambda16(state: MutableState<String>): String {
    return  state.value
}

private fun verificationScreenLambda17_0(
    autoFilledArea: Ref.ObjectRef<MutableState<String>>,
    viewModel: LoginViewModel,
    manualName: MutableState<String>,
    showPermissionDialog: MutableState<Boolean>,
): Boolean {

    // A display area of exactly "Unknown" means nothing usable was filled in, so the manually
    // typed name is checked instead of viewModel.name.
    val finalDisplayArea = if (autoFilledArea.element.value == "Unknown") {
        verificationScreenLambda10(manualName)
    } else {
        viewModel.name  // Use the actual name field
    }
    // A password needs at least 4 characters, while a verification code must be exactly 6. For
    // example, "12345" fails as a code but passes as a password.
    val isBasicValid = if (viewModel.usePassword) viewModel.password.length >= 4 else viewModel.verificationCode.length == 6
    // The form also requires a display name of at least 3 characters, so "Al" is rejected.
    val validationResult = finalDisplayArea.length >= 3 &&
            isBasicValid &&
            verificationScreenLambda1(showPermissionDialog)
    return validationResult
}

private fun verificationScreenLambda24_0_4(
    viewModel: LoginViewModel,
    autoFilledArea: Ref.ObjectRef<MutableState<String>>,
    manualName: MutableState<String>,
    it: String,
) {
    viewModel.setName(it)
    verificationScreenLambda11(manualName, it)
    // Clearing the area means it no longer equals "Unknown", so validation reads viewModel.name,
    // which was just set to the typed text.
    autoFilledArea.element.value = ""  // Clear the autofilled value since we're using manual input
}

private fun verificationScreenLambda24_0_6_1(state: MutableState<Boolean>): Boolean {
    return  state.value
}

private fun verificationScreenLambda24_0_6_2(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun verificationScreenLambda24_2_1_0(
    scope: CoroutineScope,
    action: String,
    viewModel: LoginViewModel,
    context: Context,
    onVerificationSuccess: () -> Unit,
) {
    // Sign-in runs in a coroutine, so this returns before the sign-in finishes.
    scope.launch {
        performAutoSignIn(
            action = action,
            viewModel = viewModel,
            context = context,
            onVerificationSuccess = onVerificationSuccess
        )
    }
}

@Composable
fun HomeScreen(onLogout: () -> Unit, onGoToHome: () -> Unit) {
    val context = LocalContext.current
    val showBackupDialog = remember { mutableStateOf(false) }

    // Offer a restore only when the launch intent flags a backup and one actually exists
    LaunchedEffect(Unit) {
        val intent = (context as? Activity)?.intent
        // A missing extra, or a context that is not an Activity, counts as no backup, and the user
        // goes straight home.
        val fromLogin = intent?.getBooleanExtra("HAS_BACKUP", false) ?: false
        if (fromLogin && hasExistingBackup(context)) {
            showBackupDialog.value = true
        } else {
            onGoToHome()
        }
    }

    if (showBackupDialog.value) {
        // Restore opens BackupRestoreActivity without calling onGoToHome. Both dismiss paths close
        // the dialog and go home.
        AlertDialog(
            onDismissRequest = {
                showBackupDialog.value = false
                onGoToHome()
            },
            confirmButton = {
                Button(onClick = {
                    showBackupDialog.value = false
                    context.startActivity(Intent(context, BackupRestoreActivity::class.java))
                }) { Text("Restore Backup") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showBackupDialog.value = false
                    onGoToHome()
                }) { Text("Continue without Restoring") }
            },
            title = { Text("Data Backup Found") },
            text = { Text("A backup was found. Would you like to restore it so you don\u2019t lose your data?") }
        )
    }
}
