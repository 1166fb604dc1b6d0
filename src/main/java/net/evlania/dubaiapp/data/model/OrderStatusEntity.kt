/*
 * Stores one order's status as a Room row, pairing fixed invoice and restaurant details with
 * mutable step, progress, button and timer fields.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_status")
data class OrderStatusEntity(
    @PrimaryKey(autoGenerate = false)
    val id: Long = 0,
    val invoiceNumber: String,
    val businessType: String,
    val restaurantName: String,
    val restaurantUniqueId: String,
    val totalPrice: String,
    val orderCustomDate: String,
    val orderCustomTime: String,
    var currentStep: String = "تایید",
    var currentProgress: Float = 0f,
    var isConfirmEnabled: Boolean = true,
    var isRejectEnabled: Boolean = true,
    var isPickupEnabled: Boolean = false,
    var isTimerRunning: Boolean = false,
    var elapsedTimeInStep: Int = 0
)
