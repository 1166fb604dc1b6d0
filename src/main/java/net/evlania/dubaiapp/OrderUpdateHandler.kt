/*
 * Writes an edited order back through the order DAO when invoked as a two-argument function.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity

class OrderUpdateHandler(
    private val scope: CoroutineScope,
    private val db: AppDatabase
) : (OrderEntity, Int) -> Unit {
    override fun invoke(updatedOrder: OrderEntity, index: Int) {
        // Launched on the given scope, so invoke returns before the update completes.
        scope.launch {
            db.orderDao().updateOrder(updatedOrder)
        }
    }
}
