/*
 * Logs out by stopping the WebSocket service and clearing the token in the database and via
 * clearToken. It then opens LoginActivity in a fresh task.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.LoginActivity
import net.evlania.dubaiapp.WebSocketService
import net.evlania.dubaiapp.clearToken

suspend fun logoutAndRestart(context: Context) {
    WebSocketService.stopService(context)
    withContext(Dispatchers.IO) {
        clearUserTokenInDatabase(context)
    }
    clearToken(context)
    val intent = Intent(context, LoginActivity::class.java).apply {
        // NEW_TASK allows a non-Activity context to start it, and CLEAR_TASK drops the old back
        // stack.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    context.startActivity(intent)
    (context as? ComponentActivity)?.finish()
}
