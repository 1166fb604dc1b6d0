/*
 * Saves the disliked-song set on the IO dispatcher, joining its entries with commas into one
 * string stored through the user prefs DAO.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

private suspend fun saveDislikedSet(
    database: AppDatabase,
    dislikedSet: MutableState<Set<String>>
) {
    withContext(Dispatchers.IO) {
        database.userPrefsDao().setDislikeList(dislikedSet.value.joinToString(","))
    }
}
