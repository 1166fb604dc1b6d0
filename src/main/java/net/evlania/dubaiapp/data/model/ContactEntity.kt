/*
 * Defines a contact record and picks avatar colors from one fixed palette, either from the clock
 * or deterministically from a mobile number.
 */
package net.evlania.dubaiapp.data.model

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

/**
 * Colors as ARGB ints; toInt() is needed because the 0xFF literals are Long.
 */
private val AVATAR_PALETTE = intArrayOf(
    0xFF1ABC9C.toInt(),
    0xFF2ECC71.toInt(),
    0xFF3498DB.toInt(),
    0xFF9B59B6.toInt(),
    0xFFE74C3C.toInt(),
    0xFFF1C40F.toInt(),
    0xFF16A085.toInt(),
    0xFF27AE60.toInt(),
    0xFF2980B9.toInt(),
    0xFF8E44AD.toInt(),
    0xFFC0392B.toInt(),
    0xFFF39C12.toInt(),
    0xFFE67E22.toInt(),
    0xFF1F8B4C.toInt(),
    0xFFE91E63.toInt(),
    0xFF673AB7.toInt(),
    0xFF00BCD4.toInt(),
    0xFFFF5722.toInt(),
)

fun generateRandomAvatarColor(): Int {
    /**
     * The remainder of a negative nanoTime is negative, so the next line shifts it into range.
     */
    val idx = (System.nanoTime() % AVATAR_PALETTE.size).toInt()
    return AVATAR_PALETTE[if (idx < 0) idx + AVATAR_PALETTE.size else idx]
}

fun colorForMobile(mobile: String): Int {
    if (mobile.isEmpty()) return AVATAR_PALETTE[0]
    // hashCode can be negative, so with 18 colors a remainder of -5 becomes index 13; the same
    // number always yields the same color.
    val idx = (mobile.hashCode() % AVATAR_PALETTE.size).let { if (it < 0) it + AVATAR_PALETTE.size else it }
    return AVATAR_PALETTE[idx]
}
