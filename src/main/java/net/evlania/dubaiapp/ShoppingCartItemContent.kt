/*
 * Renders one restaurant group of the cart as an entry in a lazy list. The pair at the given index
 * supplies the restaurant name and its orders, which go to a card along with delete and
 * quantity-change callbacks. Both callbacks are remembered against the coroutine scope and
 * database, so they are rebuilt only when either of those changes.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import kotlinx.coroutines.CoroutineScope

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity

class ShoppingCartItemContent(
    private val items: List<Pair<String, List<OrderEntity>>>,
    private val coroutineScope: CoroutineScope,
    private val db: AppDatabase
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (restaurantName, orders) = items[index]
        val onDeleteClick: (OrderEntity) -> Unit = remember(coroutineScope, db) {
            itemClickHandler(coroutineScope, db)
        }

        val onQuantityChange: (OrderEntity, Int) -> Unit = remember(coroutineScope, db) {
            itemActionHandler(coroutineScope, db)
        }

        RestaurantOrderCard(
            restaurantName,
            orders,
            onDeleteClick,
            onQuantityChange
        )
    }
}
