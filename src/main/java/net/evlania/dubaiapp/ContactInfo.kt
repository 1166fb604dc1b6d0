/*
 * Holds one contact's address, phone numbers, messaging handles, email and website as plain
 * strings.
 */
package net.evlania.dubaiapp

data class ContactInfo(
    val address: String,
    val landline: String,
    val mobile: String,
    val whatsapp: String,
    val instagram: String,
    val email: String,
    val website: String,
    val telegram: String = ""
)
