/*
 * Deletes every stored order status row through the order status DAO of the shared database.
 */
package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun clearOrderStatuses(context: Context) {
    AppDatabase.getInstance(context).orderStatusDao().deleteAllOrderStatus()
}
