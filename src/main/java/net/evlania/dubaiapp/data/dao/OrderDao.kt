package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.data.model.OrderEntity

/**
 * insert has no conflict strategy, so a constraint violation throws. getLastInvoiceNumber takes
 * the row with the highest id, not the latest timestamp. SUM yields null when no order matches,
 * hence Long?, while COUNT yields 0. updateOrderDateTime changes every row sharing the invoice
 * number. The Flow queries emit again whenever the orders table is written.
 */
@Dao
interface OrderDao {
    // Insert a new order
    @Insert
    suspend fun insert(order: OrderEntity)
    
    // Get last invoice number for a restaurant
    @Query("SELECT invoiceNumber FROM orders WHERE restaurantName = :restaurantName ORDER BY id DESC LIMIT 1")
    suspend fun getLastInvoiceNumber(restaurantName: String): String?
    
    // Get all orders as a Flow
    @Query("SELECT * FROM orders ORDER BY timestamp DESC")
    fun getAllOrders(): Flow<List<OrderEntity>>
    
    // Get orders by restaurant name as a Flow
    @Query("SELECT * FROM orders WHERE restaurantName = :restaurantName ORDER BY timestamp DESC")
    fun getOrdersByRestaurant(restaurantName: String): Flow<List<OrderEntity>>
    
    // Get orders by restaurant uniqueId as a Flow
    @Query("SELECT * FROM orders WHERE restaurantUniqueId = :uniqueId ORDER BY timestamp DESC")
    fun getOrdersByRestaurantUniqueId(uniqueId: String): Flow<List<OrderEntity>>
    
    // Get order count by restaurant uniqueId
    @Query("SELECT COUNT(*) FROM orders WHERE restaurantUniqueId = :uniqueId")
    suspend fun getOrderCountByRestaurantId(uniqueId: String): Int
    
    // Get total sales by restaurant uniqueId
    @Query("SELECT SUM(amount) FROM orders WHERE restaurantUniqueId = :uniqueId")
    suspend fun getTotalSalesByRestaurantId(uniqueId: String): Long?
    
    // Get order count
    @Query("SELECT COUNT(*) FROM orders")
    suspend fun getOrderCount(): Int
    
    // Get the first order whose status matches itemId
    @Query("SELECT * FROM orders WHERE status = :itemId LIMIT 1")
    suspend fun getOrderByItemId(itemId: String): OrderEntity?

    @Query("SELECT * FROM orders WHERE invoiceNumber = :invoiceNumber ORDER BY timestamp DESC")
    fun getOrdersByInvoiceNumber(invoiceNumber: String): Flow<List<OrderEntity>>

    // Update an existing order
    @Update
    suspend fun updateOrder(order: OrderEntity)
    
    // Update order date and time by invoice number
    @Query("UPDATE orders SET date = :date, time = :time WHERE invoiceNumber = :invoiceNumber")
    suspend fun updateOrderDateTime(invoiceNumber: String, date: String, time: String)
    
    // Delete an order
    @Delete
    suspend fun deleteOrder(order: OrderEntity)
}
