/*
 * Carries a delivery's status, timestamps, optional driver details and return data as a Parcelable
 * so Android can pass it between components. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package net.evlania.dubaiapp.data.model

import android.os.Parcel
import android.os.Parcelable

data class DeliveryStatus(
    val status: String,
    val confirmed_at: String?,
    val rejected_at: String?,
    val pickedUpAt: String?,
    val deliveredAt: String?,
    val driverInfo: DriverInfo?,
    val trackingCode: String?,
    val estimatedDeliveryTime: String?,
    val actualDeliveryTime: String?,
    val deliveryNotes: String?,
    val deliveryAttempts: Int,
    val isReturned: Boolean,
    val returnReason: String?
) : Parcelable {
    /**
     * Reads status with !!, so a parcel holding null there throws; a leading int of 0 means no
     * driverInfo, and any other value lets DriverInfo.CREATOR read it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else DriverInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(confirmed_at)
        parcel.writeString(rejected_at)
        parcel.writeString(pickedUpAt)
        parcel.writeString(deliveredAt)
        // Writes the presence flag the constructor checks before reading DriverInfo; writing
        // nothing for null would shift every following field.
        if (driverInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            driverInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(trackingCode)
        parcel.writeString(estimatedDeliveryTime)
        parcel.writeString(actualDeliveryTime)
        parcel.writeString(deliveryNotes)
        parcel.writeInt(deliveryAttempts)
        // Booleans are stored as ints, and the constructor treats any nonzero value as true.
        parcel.writeInt(if (isReturned) 1 else 0)
        parcel.writeString(returnReason)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeliveryStatus> {
        override fun createFromParcel(parcel: Parcel) = DeliveryStatus(parcel)
        override fun newArray(size: Int) = arrayOfNulls<DeliveryStatus>(size)
    }
}
