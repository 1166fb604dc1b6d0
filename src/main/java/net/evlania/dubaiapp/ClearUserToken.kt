/*
 * Clears the saved user token by setting it to null in the local user profile database.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun clearUserToken(service: WebSocketService) {
    val db = AppDatabase.getInstance(service.applicationContext)
    db.userProfileDao().updateToken(null) // حذف token
}
