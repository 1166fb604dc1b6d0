/*
 * Carries one order's restaurant, customer, sender, item, amount and status details so it can be
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR.createFromParcel, reads them back
 * in exactly that sequence, so any field added or moved must change in both places together. Each
 * nullable location is preceded by a 1 or 0 presence flag, and the item list is preceded by its
 * size. The nested Location, OrderItem and status objects write and read their own parts of the
 * same parcel.
 */
package net.evlania.dubaiapp.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class representing detailed order information.
 */
data class OrderInfo(
    val invoiceNumber: String,
    val restaurantName: String,
    val restaurantUniqueId: String,
    val restaurantType: String,
    val restaurantAddress: String,
    val restaurantPhone: String,
    val restaurantMobile: String,
    val restaurantLocation: Location?,
    val customerUsername: String,
    val customerMobile: String,
    val customerAddress: String,
    val customerLocation: Location?,
    val senderUsername: String,
    val senderMobile: String,
    val orderDate: String,
    val orderTime: String,
    val orderStatus: String,
    val businessType: String,
    val items: List<OrderItem>,
    val totalAmount: String,
    val deliveryStatus: DeliveryStatus,
    val paymentStatus: PaymentStatus
) : Parcelable {

    /**
     * Constructor to create OrderInfo from Parcel
     * Used by CREATOR to deserialize the object
     */
    constructor(parcel: Parcel) : this(
        invoiceNumber = parcel.readString()!!,
        restaurantName = parcel.readString()!!,
        restaurantUniqueId = parcel.readString()!!,
        restaurantType = parcel.readString()!!,
        restaurantAddress = parcel.readString()!!,
        restaurantPhone = parcel.readString()!!,
        restaurantMobile = parcel.readString()!!,
        restaurantLocation = if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) else null,
        customerUsername = parcel.readString()!!,
        customerMobile = parcel.readString()!!,
        customerAddress = parcel.readString()!!,
        customerLocation = if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) else null,
        senderUsername = parcel.readString()!!,
        senderMobile = parcel.readString()!!,
        orderDate = parcel.readString()!!,
        orderTime = parcel.readString()!!,
        orderStatus = parcel.readString()!!,
        businessType = parcel.readString()!!,
        items = List(parcel.readInt()) { OrderItem.CREATOR.createFromParcel(parcel) },
        totalAmount = parcel.readString()!!,
        deliveryStatus = DeliveryStatus.CREATOR.createFromParcel(parcel),
        paymentStatus = kotlinx.parcelize.parcelableCreator<PaymentStatus>().createFromParcel(parcel)
    )

    /**
     * Write OrderInfo fields to Parcel for serialization
     * Handles nullable Location objects and collection of OrderItem
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must mirror the read order in the Parcel constructor, because a Parcel holds
        // values by position, not by name.
        parcel.writeString(invoiceNumber)
        parcel.writeString(restaurantName)
        parcel.writeString(restaurantUniqueId)
        parcel.writeString(restaurantType)
        parcel.writeString(restaurantAddress)
        parcel.writeString(restaurantPhone)
        parcel.writeString(restaurantMobile)
        // A 1 flag is followed by the location's own data; for null only 0 is written, and the
        // constructor skips Location parsing when it reads 0.
        if (restaurantLocation != null) {
            parcel.writeInt(1)
            restaurantLocation.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(customerUsername)
        parcel.writeString(customerMobile)
        parcel.writeString(customerAddress)
        // Same presence-flag scheme as the restaurant location, so the reader stays aligned
        // whether or not a customer location exists.
        if (customerLocation != null) {
            parcel.writeInt(1)
            customerLocation.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(senderUsername)
        parcel.writeString(senderMobile)
        parcel.writeString(orderDate)
        parcel.writeString(orderTime)
        parcel.writeString(orderStatus)
        parcel.writeString(businessType)
        // The size goes first so the constructor's List(size) reads exactly that many items; for
        // example, 3 items write 3 followed by three item records, while an empty list writes only
        // 0.
        parcel.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(totalAmount)
        // Both status objects are non-null, so they are written last with no presence flag,
        // matching the last two reads in the constructor.
        deliveryStatus.writeToParcel(parcel, flags)
        paymentStatus.writeToParcel(parcel, flags)
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Parcelable.Creator for deserializing OrderInfo objects
     */
    companion object CREATOR : Parcelable.Creator<OrderInfo> {
        /**
         * Delegates to the secondary constructor, which consumes the parcel in write order.
         */
        override fun createFromParcel(parcel: Parcel) = OrderInfo(parcel)
        /**
         * Array slots start as null until the caller fills them.
         */
        override fun newArray(size: Int) = arrayOfNulls<OrderInfo?>(size)
    }
}
