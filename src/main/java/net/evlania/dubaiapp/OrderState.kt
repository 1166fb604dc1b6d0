package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.OrderInfo

/**
 * Initial is the state before any load; a Success list may be empty.
 */
sealed class OrderState {
    object Initial : OrderState()
    object Loading : OrderState()
    data class Success(val orders: List<OrderInfo>) : OrderState()
    data class Error(val message: String) : OrderState()
}
