/*
 * Deletes an order through the order DAO when invoked as a plain function.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity

class OrderDeleter(
    private val scope: CoroutineScope,
    private val db: AppDatabase
) : (OrderEntity) -> Unit {
    override fun invoke(order: OrderEntity) {
        // Fire-and-forget: invoke returns before the delete finishes.
        scope.launch { db.orderDao().deleteOrder(order) }
    }
}
