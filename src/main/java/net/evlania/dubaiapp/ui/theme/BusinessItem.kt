/*
 * Immutable listing entry; address and collection default to empty strings when omitted.
 */
package net.evlania.dubaiapp.ui.theme

data class BusinessItem(
    val id: String,
    val name: String,
    val description: String,
    val category: String,
    val coverImage: String,
    val address: String = "",
    val collection: String = ""
)
