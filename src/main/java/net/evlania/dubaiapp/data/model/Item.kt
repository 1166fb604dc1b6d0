package net.evlania.dubaiapp.data.model

/**
 * A market item (table items); image holds the picture's bytes, or null.
 */
data class Item(
    val id: Long = 0,
    val name: String,
    val description: String,
    val image: ByteArray? = null
)
