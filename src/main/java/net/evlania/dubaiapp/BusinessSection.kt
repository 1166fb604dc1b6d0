/*
 * Groups a category's BusinessInfo list with its label and a separate total.
 */
package net.evlania.dubaiapp

data class BusinessSection(
    val category: String,
    val label: String,
    val total: Int,
    val businesses: List<BusinessInfo>
)
