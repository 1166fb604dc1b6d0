/*
 * Holds an order summary as display strings with its line items; date and note default to empty.
 */
package net.evlania.dubaiapp

data class OrderCardAttachment(
    val status: String,
    val restaurant: String,
    val invoice: String,
    val total: String,
    val currency: String,
    val date: String = "",
    val items: List<OrderCardItem>,
    val note: String = ""
)
