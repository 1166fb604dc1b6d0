package net.evlania.dubaiapp

/**
 * One contact can carry several phone numbers; photoUri defaults to null.
 */
data class Contact(
    val id: String,
    val name: String,
    val phoneNumbers: List<String>,
    val photoUri: String? = null,
) {
    // Upper-cased first character of the name, or a blank for an empty name
    val firstLetter: Char = name.takeIf { it.isNotEmpty() }?.first()?.uppercaseChar() ?: ' '
}
