/*
 * Writes the given coordinates and the item's title, address and category to the debug log, one
 * line each, under the MapLocation tag.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.shared.LatLng

fun logMapLocation(location: LatLng, entertainment: EntertainmentItemParcel) {
    Log.d("MapLocation", "Latitude: ${location.latitude}, Longitude: ${location.longitude}")
    Log.d("MapLocation", "Entertainment Title: ${entertainment.title}")
    Log.d("MapLocation", "Entertainment Address: ${entertainment.contact.address}")
    Log.d("MapLocation", "Entertainment Category: ${entertainment.category}")
}
