/*
 * Runs the local status deletion on the IO dispatcher, so the database lookup and file removal
 * stay off the caller's thread.
 */
package net.evlania.dubaiapp

import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun deleteLocalStatusInBackground(
    localUri: Uri,
    db: AppDatabase,
    myMobile: MutableState<String>
) {
    withContext(Dispatchers.IO) {
        deleteLocalStatus(localUri, db, myMobile)
    }
}
