/*
 * Holds one blocked user's mobile, shown name, avatar URL and int color.
 */
package net.evlania.dubaiapp

data class BlockedItem(
    val mobile: String,
    val displayName: String,
    val avatarUrl: String,
    val avatarColor: Int
)
