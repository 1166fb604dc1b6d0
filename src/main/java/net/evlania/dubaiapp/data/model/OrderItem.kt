/*
 * Holds one ordered line item and lets Android pass it between components as a Parcel, written and
 * read field by field.
 */
package net.evlania.dubaiapp.data.model

import android.os.Parcel
import android.os.Parcelable

data class OrderItem(
    val name: String,
    val quantity: Int,
    val price: String,
    val totalPrice: String,
    val category: String,
    val description: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel fields are positional, so this write order must match the read order in
        // createFromParcel.
        dest.writeString(name)
        dest.writeInt(quantity)
        dest.writeString(price)
        dest.writeString(totalPrice)
        dest.writeString(category)
        dest.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderItem> {
        /**
         * Each readString is asserted non-null, so a null string throws here.
         */
        override fun createFromParcel(parcel: Parcel): OrderItem = OrderItem(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
        override fun newArray(size: Int): Array<OrderItem?> = arrayOfNulls(size)
    }
}
