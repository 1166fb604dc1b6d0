/*
 * Weather values parsed from the server, each defaulting to zero or empty.
 */
package net.evlania.dubaiapp

data class WeatherData(
    val temperature: Int = 0,
    val humidity: Int = 0,
    val windSpeed: Int = 0,
    val iconUrl: String = "",
)
