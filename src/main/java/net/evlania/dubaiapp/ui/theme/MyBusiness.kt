/*
 * Holds one business as listed on the my-businesses screen.
 */
package net.evlania.dubaiapp.ui.theme

internal data class MyBusiness(
    val uniqueId: String,
    val category: String,
    val title: String,
    val status: String,
    val coverUrl: String
)
