/*
 * Groups rates-card rows under one label, kept in list order.
 */
package net.evlania.dubaiapp

data class RatesCardSection(
    val label: String,
    val rows: List<RatesCardRow>
)
