/*
 * Holds a named place's coordinates and category; the other fields default to empty strings, so
 * callers may omit them.
 */
package net.evlania.dubaiapp

data class PlaceLocation(
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val category: String,
    val uniqueId: String = "",
    val userName: String = "",
    val userMobile: String = "",
    val cover: String = "",
    val logo: String = ""
)
