/*
 * One line of an order card: its name, integer quantity and price text.
 */
package net.evlania.dubaiapp

data class OrderCardItem(
    val name: String,
    val qty: Int,
    val price: String
)
