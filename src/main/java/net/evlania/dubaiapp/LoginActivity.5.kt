package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the login in scope and returns at once. Cancelling scope cancels the attempt. The state
 * holders are passed instead of their values, so performLogin sees what they hold when it runs,
 * not when this was called.
 */
private fun launchFirstAction(
    scope: CoroutineScope,
    context: Context,
    viewModel: LoginViewModel,
    onLoginSuccess: (String) -> Unit,
    useVpnForServer: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    showServerDialog: MutableState<Boolean>
) {
    scope.launch {
        performLogin(context, viewModel, onLoginSuccess, useVpnForServer, username, password, showServerDialog)
    }
}

@Composable
private fun RowScope.serverLabelFirst(context: Context, useVpnForServer: MutableState<Boolean>) {
    Text(
        text = if (useVpnForServer.value) {
            "🛠️ ${ServerConfig.getServerDisplayName(context)}"
        } else {
            "سرور: ${ServerConfig.getServerDisplayName(context)}"
        },
        color = Color.White
    )
}

private fun launchSecondAction(
    scope: CoroutineScope,
    context: Context,
    viewModel: LoginViewModel,
    onLoginSuccess: (String) -> Unit,
    useVpnForServer: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    showServerDialog: MutableState<Boolean>
) {
    scope.launch {
        performLogin(context, viewModel, onLoginSuccess, useVpnForServer, username, password, showServerDialog)
    }
}

@Composable
private fun RowScope.serverLabelSecond(context: Context, useVpnForServer: MutableState<Boolean>) {
    Text(
        text = if (useVpnForServer.value) {
            "🛠️ ${ServerConfig.getServerDisplayName(context)}"
        } else {
            "سرور: ${ServerConfig.getServerDisplayName(context)}"
        },
        color = Color.White
    )
}

private fun readStringState1(value: MutableState<String>): String = value.value
private fun readStringState2(value: MutableState<String>): String = value.value
private fun readStringState3(value: MutableState<String>): String = value.value
fun readBooleanState(value: MutableState<Boolean>): Boolean = value.value
/**
 * Setting the value redraws every composable that read it.
 */
fun writeBooleanState(value: MutableState<Boolean>, nextValue: Boolean) {
    value.value = nextValue
}
