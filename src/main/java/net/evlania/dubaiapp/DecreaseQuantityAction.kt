package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * Action for decreasing the quantity.
 * Does not decrease the quantity below 1.
 *
 * @param quantity state holding the current quantity
 */
internal class DecreaseQuantityAction(
    private val quantity: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Quantity never drops below 1: 2 becomes 1, while 1 stays 1.
        if (quantity.value > 1) {
            quantity.value = quantity.value - 1
        }
    }
}
