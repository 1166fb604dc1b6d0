/*
 * Mirrors the custom date and time of the first order in each emitted list into a Compose state
 * pair.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

import net.evlania.dubaiapp.data.model.OrderEntity

class OrderDateTimeCollector(
    private val orderDateTime: MutableState<Pair<String, String>>
) : FlowCollector<List<OrderEntity>> {
    override suspend fun emit(value: List<OrderEntity>) {
        // An empty list keeps the previous pair; null fields become empty strings.
        value.firstOrNull()?.let {
            orderDateTime.value = Pair(
                it.orderCustomDate ?: "",
                it.orderCustomTime ?: ""
            )
        }
    }
}
