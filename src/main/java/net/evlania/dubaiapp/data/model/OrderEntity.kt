/*
 * Room table row for one ordered item, holding item, seller and order details in a single flat
 * record; Room generates id on insert when it is 0.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * These indices are not unique, so many rows may share an invoice number or seller.
 */
@Entity(
    tableName = "orders",
    indices = [
        Index(value = ["invoiceNumber"]),
        Index(value = ["sellerUsername"]),
        Index(value = ["orderDate"])
    ]
)
/**
 * quantity and totalPrice are var, so they can change after the object is created.
 */
data class OrderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    // Item fields
    val itemId: String,
    val name: String,
    val category: String,
    val businessType: String,
    val invoiceNumber: String,
    val price: String,
    val description: String,
    var quantity: Int,

    // Seller fields
    val restaurantName: String,
    val restaurantUniqueId: String,
    val restaurantAddress: String,
    val restaurantPhone: String,
    val restaurantMobile: String,
    val sellerUsername: String,
    val sellerMobile: String,
    val latitude: Double?,
    val longitude: Double?,

    // Order specific
    var totalPrice: String,
    val orderDate: Long = System.currentTimeMillis(),
    val orderCustomDate: String = "",
    val orderCustomTime: String = ""
)
