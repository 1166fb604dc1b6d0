/*
 * Reads the current mobile from state once and passes it, with the fresh users, to
 * upsertStatusUsersToDb.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun upsertFreshStatusUsers(db: AppDatabase, fresh: List<StatusUser>, myMobile: MutableState<String>) {
    val myMobileLocal = myMobile.value
    upsertStatusUsersToDb(db, fresh, myMobileLocal)
}
