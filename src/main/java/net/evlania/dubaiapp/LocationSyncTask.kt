/*
 * Runs the location and address load on the IO dispatcher so the DAO queries stay off the caller's
 * thread, suspending until both are done.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun locationSyncTask(
    dao: UserProfileDao,
    hasStoredLocation: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>,
    userAddress: MutableState<String>
) {
    withContext(Dispatchers.IO) {
        loadStoredLocationAndAddress(dao, hasStoredLocation, storedLocation, userAddress)
    }
}
