package net.evlania.dubaiapp

import net.evlania.dubaiapp.shared.LatLng

/**
 * location is nullable, so code using this must handle a restaurant without coordinates.
 */
data class RestaurantInfo(
    val name: String,
    val address: String,
    val phone: String,
    val mobile: String,
    val location: LatLng?,
    val uniqueId: String,
    val username: String,
    val usermobile: String
)

/** The restaurant's info as the menu's menu.json gives it. */
typealias RestaurantInfoFromJson = RestaurantInfo
