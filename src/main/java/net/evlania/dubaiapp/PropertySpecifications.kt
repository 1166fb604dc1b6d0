/*
 * Holds one property listing as fifteen values, all plain strings, so prices, counts and years are
 * kept as text without parsing or validation.
 */
package net.evlania.dubaiapp

data class PropertySpecifications(
    val adLocation: String,
    val district: String,
    val dealType: String,
    val country: String,
    val totalPrice: String,
    val area: String,
    val pricePerMeter: String,
    val bedrooms: String,
    val bathrooms: String,
    val parkingSpots: String,
    val floor: String,
    val buildYear: String,
    val documentStatus: String,
    val amenities: String,
    val builder: String
)
