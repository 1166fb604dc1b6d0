package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * Action for increasing the quantity.
 *
 * @param quantity state holding the current quantity
 */
internal class IncreaseQuantityAction(
    private val quantity: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // No upper limit is enforced here, unlike the floor of 1 on decrease.
        quantity.value = quantity.value + 1
    }
}
