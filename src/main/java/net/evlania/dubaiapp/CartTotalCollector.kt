/*
 * Mirrors each emitted list of orders into a Compose state as the summed item quantity.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import net.evlania.dubaiapp.data.model.OrderEntity

internal class CartTotalCollector(
    private val totalCartItems: MutableState<Int>
) : FlowCollector<List<OrderEntity>> {
    override suspend fun emit(value: List<OrderEntity>) {
        // An empty list yields 0.
        totalCartItems.value = value.sumOf { it.quantity }
    }
}
