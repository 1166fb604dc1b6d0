/*
 * Holds a labelled address with its latitude and longitude.
 */
package net.evlania.dubaiapp

data class SavedAddress(
    val label: String,
    val address: String,
    val lat: Double,
    val lng: Double
)
