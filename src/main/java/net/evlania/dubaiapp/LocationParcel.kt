/*
 * Carries a latitude and longitude pair through Android Parcels, writing and reading the two
 * doubles in the same fixed order.
 */
package net.evlania.dubaiapp

import android.os.Parcel
import android.os.Parcelable

data class LocationParcel(
    val latitude: Double,
    val longitude: Double
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<LocationParcel> {
            // Reads latitude first and longitude second, matching writeToParcel; changing the
            // order on only one side would swap the coordinates.
            override fun createFromParcel(parcel: Parcel) = LocationParcel(parcel.readDouble(),parcel.readDouble())
            override fun newArray(size: Int) = arrayOfNulls<LocationParcel>(size)
        }
    }
}
