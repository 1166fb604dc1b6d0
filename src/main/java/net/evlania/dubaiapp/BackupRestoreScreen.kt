/*
 * Shows the server backup's state and lets the user upload, restore, switch encryption and pick an
 * automatic schedule. On entry a one-time effect fetches BackupInfo. Until it returns, a checking
 * card shows; after that comes either a no-backup card or the date, size and lock mark. Upload and
 * restore each branch on encryption: upload checks the local switch, restore checks the server's
 * encrypted flag. Either way a password dialog fills pwd before the coroutine starts. isProcessing
 * disables both buttons while work runs, and each dialog is shown by its own Boolean state,
 * outside the Scaffold.
 */
package net.evlania.dubaiapp

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Short alias for the fixed composable contents passed to the cards, buttons and dialogs below.
 */
private typealias Singletons = `ComposableSingletons$BackupRestoreActivityKt`

/**
 * Backup and restore: the server backup's state, upload (with the password when encryption is
 * on), restore (asking the password of an encrypted backup), the encryption switch and the
 * automatic backup schedule. Results show in the status line (ChatStatusBar).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackupRestoreScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true, so the checking card is shown from the first frame until the effect below
    // clears it.
    val isChecking = remember { mutableStateOf(true) }
    val isProcessing = remember { mutableStateOf(false) }
    val hasBackup = remember { mutableStateOf(false) }
    val backupInfo = remember { mutableStateOf(BackupInfo()) }
    // Read from preferences once per composition and then kept in step by the switch and the
    // enable dialog, which write both.
    val encryptionEnabled = remember { mutableStateOf(isBackupEncryptionEnabled(context)) }
    // One password state is shared by the upload and restore dialogs; each opening clears it
    // first.
    val pwd = remember { mutableStateOf("") }
    // Non-null text is shown in red under the restore password field.
    val pendingRestoreError = remember { mutableStateOf<String?>(null) }
    val showRestorePasswordDialog = remember { mutableStateOf(false) }
    val showUploadPasswordDialog = remember { mutableStateOf(false) }
    val showEnableEncryptionDialog = remember { mutableStateOf(false) }
    val showScheduleDialog = remember { mutableStateOf(false) }
    val schedule = remember { mutableStateOf(getBackupSchedule(context)) }

    // Keyed on Unit, so this runs once when the screen enters composition. checkBackupInfo returns
    // an empty BackupInfo on failure instead of throwing, so isChecking is cleared either way.
    LaunchedEffect(Unit) {
        val info = checkBackupInfo(context)
        backupInfo.value = info
        hasBackup.value = info.exists
        isChecking.value = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = Singletons.`lambda$1251680237`,
                navigationIcon = {
                    IconButton(onClick = { (context as? Activity)?.finish() }, content = Singletons.`lambda$1143034701`)
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(modifier = Modifier.fillMaxWidth(), content = Singletons.`lambda$241485081`)

            // Order matters: while checking, the hasBackup value (still false) must not show the
            // no-backup card.
            when {
                isChecking.value -> Card(modifier = Modifier.fillMaxWidth(), content = Singletons.`lambda$1486927476`)
                !hasBackup.value -> Card(modifier = Modifier.fillMaxWidth(), content = Singletons.`lambda$176115260`)
                else -> Card(modifier = Modifier.fillMaxWidth()) {
                    val info = backupInfo.value
                    Column(modifier = Modifier.padding(16.dp)) {
                        // createdAt is read as epoch milliseconds; 0 or less shows "-".
                        val date = if (info.createdAt > 0) SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(info.createdAt)) else "-"
                        Text("آخرین بک‌آپ: $date")
                        // Integer division rounds down: 1536 bytes shows 1, and anything under
                        // 1024 bytes shows 0.
                        Text("حجم: ${info.size / 1024} کیلوبایت")
                        if (info.encrypted) Text("🔒 رمزگذاری‌شده")
                    }
                }
            }

            // With encryption on, the upload waits for the password dialog; otherwise it starts at
            // once. isProcessing is set before the launch, so the buttons disable on this same
            // tap.
            Button(
                onClick = {
                    if (encryptionEnabled.value) {
                        pwd.value = ""
                        showUploadPasswordDialog.value = true
                    } else {
                        isProcessing.value = true
                        scope.launch { uploadAndCheckBackupInfo(context, isProcessing, hasBackup, backupInfo) }
                    }
                },
                enabled = !isProcessing.value,
                modifier = Modifier.fillMaxWidth(),
                content = Singletons.`lambda$77280151`
            )

            // The branch follows the encrypted flag of the backup on the server, not the local
            // switch, so an encrypted backup still asks for a password after encryption is turned
            // off here.
            OutlinedButton(
                onClick = {
                    if (backupInfo.value.encrypted) {
                        pwd.value = ""
                        pendingRestoreError.value = null
                        showRestorePasswordDialog.value = true
                    } else {
                        isProcessing.value = true
                        scope.launch { downloadAndRestoreBackup(context, isProcessing) }
                    }
                },
                enabled = hasBackup.value && !isProcessing.value,
                modifier = Modifier.fillMaxWidth(),
                content = Singletons.`lambda$1527713102`
            )

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("رمزگذاری بک‌آپ", modifier = Modifier.weight(1f))
                // Turning on only opens the confirmation dialog; the preference and checked state
                // change when that dialog is confirmed. Turning off writes both at once.
                Switch(
                    checked = encryptionEnabled.value,
                    onCheckedChange = { on ->
                        if (on) showEnableEncryptionDialog.value = true
                        else {
                            setBackupEncryptionEnabled(context, false)
                            encryptionEnabled.value = false
                        }
                    }
                )
            }

            // The whole row is the tap target; its right side shows the saved schedule's label.
            Row(
                modifier = Modifier.fillMaxWidth().clickable { showScheduleDialog.value = true }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Singletons.`lambda$_343211453`()
                Spacer(modifier = Modifier.weight(1f))
                Text(schedule.value.label)
            }

            // The status line reads the shared ChatStatusBar state. Errors are red, and
            // Color.Unspecified keeps the inherited text color.
            if (ChatStatusBar.visible.value) {
                Text(
                    ChatStatusBar.message.value,
                    color = if (ChatStatusBar.isError.value) Color(0xFFC62828) else Color.Unspecified,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    // Dismissing leaves encryptionEnabled false, so the switch springs back to off.
    if (showEnableEncryptionDialog.value) {
        AlertDialog(
            onDismissRequest = { showEnableEncryptionDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    setBackupEncryptionEnabled(context, true)
                    encryptionEnabled.value = true
                    showEnableEncryptionDialog.value = false
                }, content = Singletons.`lambda$1243911665`)
            },
            dismissButton = {
                TextButton(onClick = { showEnableEncryptionDialog.value = false }, content = Singletons.`lambda$_598564049`)
            },
            title = Singletons.`lambda$1058875338`,
            text = { Card(content = Singletons.`lambda$1442177`) }
        )
    }

    // Confirming closes the dialog before launching, so it cannot be confirmed twice; pwd is
    // passed as state, not as its current string.
    if (showUploadPasswordDialog.value) {
        AlertDialog(
            onDismissRequest = { showUploadPasswordDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showUploadPasswordDialog.value = false
                    isProcessing.value = true
                    scope.launch { uploadBackupAndCheckInfo(context, pwd, isProcessing, hasBackup, backupInfo) }
                }, content = Singletons.`lambda$_971345624`)
            },
            dismissButton = {
                TextButton(onClick = { showUploadPasswordDialog.value = false }, content = Singletons.`lambda$_2063980826`)
            },
            title = Singletons.`lambda$1597370561`,
            text = { PasswordField(pwd, Singletons.`lambda$_262454512`) }
        )
    }

    // The restore call gets the error and dialog states along with pwd, so a wrong password can
    // reopen this dialog with pendingRestoreError's text under the field. It also gets
    // encryptionEnabled.
    if (showRestorePasswordDialog.value) {
        AlertDialog(
            onDismissRequest = { showRestorePasswordDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showRestorePasswordDialog.value = false
                    isProcessing.value = true
                    scope.launch {
                        verifyAndRestoreBackup(context, pwd, pendingRestoreError, showRestorePasswordDialog, isProcessing, encryptionEnabled)
                    }
                }, content = Singletons.`lambda$_1941636631`)
            },
            dismissButton = {
                TextButton(onClick = { showRestorePasswordDialog.value = false }, content = Singletons.`lambda$1260695463`)
            },
            title = Singletons.`lambda$627079554`,
            text = {
                Column {
                    PasswordField(pwd, Singletons.`lambda$_1232745519`)
                    // Shown only while the error is non-null; opening the dialog from the restore
                    // button clears it.
                    pendingRestoreError.value?.let { Text(it, color = Color(0xFFC62828)) }
                }
            }
        )
    }

    // There is no separate confirm step: tapping an option applies it and closes the dialog.
    if (showScheduleDialog.value) {
        AlertDialog(
            onDismissRequest = { showScheduleDialog.value = false },
            confirmButton = Singletons.`lambda$1842058951`,
            dismissButton = {
                TextButton(onClick = { showScheduleDialog.value = false }, content = Singletons.`lambda$290404456`)
            },
            title = Singletons.`lambda$_343211453`,
            text = {
                Column {
                    // One row per BackupSchedule entry, in declaration order.
                    BackupSchedule.entries.forEach { option ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable {
                                // setBackupSchedule also enqueues or cancels the periodic worker,
                                // so choosing a row changes real scheduling, not just the label.
                                setBackupSchedule(context, option)
                                schedule.value = option
                                showScheduleDialog.value = false
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onClick is null so the row's clickable handles the tap for both the
                            // radio and the text.
                            RadioButton(selected = schedule.value == option, onClick = null)
                            Text(option.label)
                        }
                    }
                }
            }
        )
    }
}

/**
 * Shared by both password dialogs and bound to the same pwd state: a single line, masked, with a
 * password keyboard.
 */
@Composable
private fun PasswordField(pwd: MutableState<String>, label: @Composable () -> Unit) {
    OutlinedTextField(
        value = pwd.value,
        onValueChange = { pwd.value = it },
        label = label,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth()
    )
}
