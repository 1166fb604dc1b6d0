package net.evlania.dubaiapp.shared

import kotlinx.serialization.Serializable

/**
 * Geographic coordinate as a latitude/longitude pair in degrees.
 */
@Serializable
data class LatLng(
    val latitude: Double,
    val longitude: Double,
)
