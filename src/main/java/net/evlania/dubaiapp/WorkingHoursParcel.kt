/*
 * Carries a days string plus start and end time strings across Android Parcel boundaries.
 * writeToParcel and the parcel constructor handle the three fields in the same fixed order.
 */
package net.evlania.dubaiapp

import android.os.Parcel
import android.os.Parcelable

data class WorkingHoursParcel(
    val days: String,
    val startTime: String,
    val endTime: String
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string fails the !! check
     * with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(days)
        dest.writeString(startTime)
        dest.writeString(endTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WorkingHoursParcel> {
        override fun createFromParcel(parcel: Parcel): WorkingHoursParcel =
            WorkingHoursParcel(parcel)

        override fun newArray(size: Int): Array<WorkingHoursParcel?> =
            arrayOfNulls(size)
    }
}
