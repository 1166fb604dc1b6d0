/*
 * Saves the user's address on the IO dispatcher, then shows a short toast and closes the address
 * dialog on the main thread. The UI steps run only after the save returns, so an exception from
 * saveUserAddress skips them.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.dao.UserProfileDao

class SaveAddressAndNotify(
    private val userProfileDao: UserProfileDao,
    private val addressText: MutableState<String>,
    private val userAddress: MutableState<String>,
    private val context: Context,
    private val showAddressDialog: MutableState<Boolean>
) {
    /**
     * Suspends until both the save and the UI update are done.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            saveUserAddress(userProfileDao, addressText, userAddress)
        }
        // Toast and Compose state writes are done on Main.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "آدرس با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show()
            showAddressDialog.value = false
        }
    }
}
