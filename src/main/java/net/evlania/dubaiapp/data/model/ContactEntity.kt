package net.evlania.dubaiapp.data.model

/**
 * Unless given, countryCode is "+98", avatarColor 0, isBlocked false.
 */
data class ContactEntity(
    val mobile: String,
    val firstName: String,
    val lastName: String = "",
    val countryCode: String = "+98",
    val avatarUrl: String = "",
    val avatarColor: Int = 0,
    val addedDate: Long = System.currentTimeMillis(),
    val isBlocked: Boolean = false
)
