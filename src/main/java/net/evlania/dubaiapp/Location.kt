package net.evlania.dubaiapp

/** Where an ad is on the map, as its cards and the detail screen read it. */
data class Location(
    val latitude: Double,
    val longitude: Double
)
