/*
 * Room DAO for order_status rows, found by invoiceNumber, that hold the current step, progress,
 * three button flags and timer state. insertOrderStatus replaces on conflict, and
 * updateOrderStatus rewrites every tracked field of an existing row.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.OrderStatusEntity

/**
 * DAO for order status operations to persist invoice progression
 */
@Dao
interface OrderStatusDao {
    /**
     * Returns null when the invoice has no saved status.
     */
    @Query("SELECT * FROM order_status WHERE invoiceNumber = :invoiceNumber")
    suspend fun getOrderStatus(invoiceNumber: String): OrderStatusEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrderStatus(orderStatus: OrderStatusEntity)

    /**
     * Removes the status rows for one invoice. An unknown invoice changes nothing.
     */
    @Query("DELETE FROM order_status WHERE invoiceNumber = :invoiceNumber")
    suspend fun deleteOrderStatus(invoiceNumber: String)

    /**
     * Clears every invoice's status at once.
     */
    @Query("DELETE FROM order_status")
    suspend fun deleteAllOrderStatus()

    /**
     * All seven state columns are overwritten in one statement, so callers must pass current
     * values for any field they want to keep. When no row matches, nothing changes.
     */
    @Query("UPDATE order_status SET currentStep = :step, currentProgress = :progress, isConfirmEnabled = :confirmEnabled, isRejectEnabled = :rejectEnabled, isPickupEnabled = :pickupEnabled, isTimerRunning = :timerRunning, elapsedTimeInStep = :timeInStep WHERE invoiceNumber = :invoiceNumber")
    suspend fun updateOrderStatus(
        invoiceNumber: String,
        step: String,
        progress: Float,
        confirmEnabled: Boolean,
        rejectEnabled: Boolean,
        pickupEnabled: Boolean,
        timerRunning: Boolean,
        timeInStep: Int
    )
}
