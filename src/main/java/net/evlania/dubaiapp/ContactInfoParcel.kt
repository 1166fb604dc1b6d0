/*
 * Carries contact details plus a region through Android Parcels. writeToParcel writes the nine
 * strings in constructor order, and Creator reads them back in that same order, so both sequences
 * must change together.
 */
package net.evlania.dubaiapp

import android.os.Parcel
import android.os.Parcelable

data class ContactInfoParcel(
    val address: String,
    val landline: String,
    val mobile: String,
    val whatsapp: String,
    val instagram: String,
    val website: String,
    val email: String = "",
    val region: String = "",
    val telegram: String = ""
) : Parcelable {

    /**
     * Field order here is the parcel layout; createFromParcel assigns reads by position, so
     * reordering either side silently swaps values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(landline)
        dest.writeString(mobile)
        dest.writeString(whatsapp)
        dest.writeString(instagram)
        dest.writeString(website)
        dest.writeString(email)
        dest.writeString(region)
        dest.writeString(telegram)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ContactInfoParcel> {
        /**
         * Reads nine strings by position; a null in any slot throws NullPointerException through
         * the !! checks.
         */
        override fun createFromParcel(parcel: Parcel): ContactInfoParcel = ContactInfoParcel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ContactInfoParcel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactInfoParcel> = Creator()
    }
}
