/*
 * Decides once, off the main thread, whether the admin button is shown. It reads the stored
 * profile's mobile number and name and writes a true or false result into the caller's state.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

@Composable
internal fun AdminStatusLoader(
    context: Context,
    showAdminButton: MutableState<Boolean>
) {
    // The Unit key runs this only when the composable first enters composition, so recomposition
    // does not repeat the database reads.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            try {
                val db = AppDatabase.getInstance(context)
                val userDao = db.userProfileDao()
                val mobileNumber = userDao.getMobileNumber()
                val name = userDao.getName()
                // The state write happens on Main. The flag becomes true only when both stored
                // values equal their literals, and false otherwise.
                withContext(Dispatchers.Main) {
                    showAdminButton.value = mobileNumber == "09000000000" && name == "adminuser"
                }
            } catch (e: Exception) {
                // On any exception the flag keeps its previous value; the error is only logged.
                Log.e("UpdateScreen", "Error checking admin status: ${e.message}")
            }
        }
    }
}
