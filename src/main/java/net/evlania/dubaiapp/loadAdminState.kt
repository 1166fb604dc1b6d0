/*
 * Runs the role lookup on the IO dispatcher, so the database read stays off the caller's thread.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAdminState(ctx: Context, isAdmin: MutableState<Boolean>) {
    withContext(Dispatchers.IO) {
        checkAdminRole(ctx, isAdmin)
    }
}
