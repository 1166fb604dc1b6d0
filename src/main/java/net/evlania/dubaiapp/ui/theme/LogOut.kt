/*
 * Signs the user out by stopping the socket service, clearing stored tokens and opening the login
 * screen in a fresh task.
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
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun logOut(context: Context) {
    WebSocketService.stopService(context)
    // Runs the database write on the IO dispatcher, off the caller's thread.
    withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance(context)
        db.userProfileDao().updateToken(null)
    }
    clearToken(context)
    // Clear cached FCM token
    context.getSharedPreferences("FirebaseTokenPref", Context.MODE_PRIVATE)
        .edit().remove("fcm_token").apply()
    val intent = Intent(context, LoginActivity::class.java).apply {
        // CLEAR_TASK drops the back stack so Back cannot reach signed-in screens; NEW_TASK allows
        // starting from a non-activity context.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    context.startActivity(intent)
    (context as? ComponentActivity)?.finish()
}
