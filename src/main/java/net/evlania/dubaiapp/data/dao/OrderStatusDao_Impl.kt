/*
 * Implements OrderStatusDao on a RoomDatabase and keeps order progress in the order_status table.
 * Inserts go through one insert adapter built in init. Reads, updates and deletes each prepare SQL
 * on the connection that performSuspending supplies, bind arguments by position, step once and
 * close the statement in a finally block. Booleans are stored as 1/0 integers and the Float
 * progress as a double, and getOrderStatus reverses both conversions. Lookups, partial updates and
 * single deletes key on invoiceNumber, not on id.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.OrderStatusEntity

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName")
public class OrderStatusDao_Impl(
  __db: RoomDatabase,
) : OrderStatusDao {
  /**
   * Database that every method passes to performSuspending to get a connection.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertOrderStatus call.
   */
  private val __insertAdapterOfOrderStatusEntity: EntityInsertAdapter<OrderStatusEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOrderStatusEntity = object : EntityInsertAdapter<OrderStatusEntity>() {
      // OR REPLACE makes a row that clashes on a unique constraint get replaced instead of failing
      // the insert. nullif(?, 0) writes an id of 0 as NULL instead of 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `order_status` (`id`,`invoiceNumber`,`businessType`,`restaurantName`,`restaurantUniqueId`,`totalPrice`,`orderCustomDate`,`orderCustomTime`,`currentStep`,`currentProgress`,`isConfirmEnabled`,`isRejectEnabled`,`isPickupEnabled`,`isTimerRunning`,`elapsedTimeInStep`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binding positions 1 to 15 must follow the column list in createQuery. If the two fall out
      // of step, values land in the wrong columns without any error wherever the types agree.
      protected override fun bind(statement: SQLiteStatement, entity: OrderStatusEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.invoiceNumber)
        statement.bindText(3, entity.businessType)
        statement.bindText(4, entity.restaurantName)
        statement.bindText(5, entity.restaurantUniqueId)
        statement.bindText(6, entity.totalPrice)
        statement.bindText(7, entity.orderCustomDate)
        statement.bindText(8, entity.orderCustomTime)
        statement.bindText(9, entity.currentStep)
        statement.bindDouble(10, entity.currentProgress.toDouble())
        // Each Boolean is written as 1 or 0, and getOrderStatus turns these back with a nonzero
        // test.
        val _tmp: Int = if (entity.isConfirmEnabled) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.isRejectEnabled) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isPickupEnabled) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isTimerRunning) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        statement.bindLong(15, entity.elapsedTimeInStep.toLong())
      }
    }
  }

  /**
   * The flags ask for a writable connection inside a transaction, so the insert or replace is
   * applied as one unit.
   */
  public override suspend fun insertOrderStatus(orderStatus: OrderStatusEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderStatusEntity.insert(_connection, orderStatus)
  }

  /**
   * Returns the first row whose invoiceNumber matches, or null when there is none. If several rows
   * share the number, only one is read, and the query gives no ORDER BY to decide which.
   */
  public override suspend fun getOrderStatus(invoiceNumber: String): OrderStatusEntity? {
    val _sql: String = "SELECT * FROM order_status WHERE invoiceNumber = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceNumber)
        // Columns are looked up by name once, before any row is read. A missing column throws here
        // instead of producing a wrongly filled entity.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfBusinessType: Int = getColumnIndexOrThrow(_stmt, "businessType")
        val _columnIndexOfRestaurantName: Int = getColumnIndexOrThrow(_stmt, "restaurantName")
        val _columnIndexOfRestaurantUniqueId: Int = getColumnIndexOrThrow(_stmt, "restaurantUniqueId")
        val _columnIndexOfTotalPrice: Int = getColumnIndexOrThrow(_stmt, "totalPrice")
        val _columnIndexOfOrderCustomDate: Int = getColumnIndexOrThrow(_stmt, "orderCustomDate")
        val _columnIndexOfOrderCustomTime: Int = getColumnIndexOrThrow(_stmt, "orderCustomTime")
        val _columnIndexOfCurrentStep: Int = getColumnIndexOrThrow(_stmt, "currentStep")
        val _columnIndexOfCurrentProgress: Int = getColumnIndexOrThrow(_stmt, "currentProgress")
        val _columnIndexOfIsConfirmEnabled: Int = getColumnIndexOrThrow(_stmt, "isConfirmEnabled")
        val _columnIndexOfIsRejectEnabled: Int = getColumnIndexOrThrow(_stmt, "isRejectEnabled")
        val _columnIndexOfIsPickupEnabled: Int = getColumnIndexOrThrow(_stmt, "isPickupEnabled")
        val _columnIndexOfIsTimerRunning: Int = getColumnIndexOrThrow(_stmt, "isTimerRunning")
        val _columnIndexOfElapsedTimeInStep: Int = getColumnIndexOrThrow(_stmt, "elapsedTimeInStep")
        val _result: OrderStatusEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpBusinessType: String
          _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
          val _tmpRestaurantName: String
          _tmpRestaurantName = _stmt.getText(_columnIndexOfRestaurantName)
          val _tmpRestaurantUniqueId: String
          _tmpRestaurantUniqueId = _stmt.getText(_columnIndexOfRestaurantUniqueId)
          val _tmpTotalPrice: String
          _tmpTotalPrice = _stmt.getText(_columnIndexOfTotalPrice)
          val _tmpOrderCustomDate: String
          _tmpOrderCustomDate = _stmt.getText(_columnIndexOfOrderCustomDate)
          val _tmpOrderCustomTime: String
          _tmpOrderCustomTime = _stmt.getText(_columnIndexOfOrderCustomTime)
          val _tmpCurrentStep: String
          _tmpCurrentStep = _stmt.getText(_columnIndexOfCurrentStep)
          val _tmpCurrentProgress: Float
          // The progress travels as a double in storage. For example, 0.5f is stored as 0.5 and
          // read back as 0.5f.
          _tmpCurrentProgress = _stmt.getDouble(_columnIndexOfCurrentProgress).toFloat()
          val _tmpIsConfirmEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsConfirmEnabled).toInt()
          // Any nonzero value counts as true, so a stored 2 reads as true just as 1 does.
          _tmpIsConfirmEnabled = _tmp != 0
          val _tmpIsRejectEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRejectEnabled).toInt()
          _tmpIsRejectEnabled = _tmp_1 != 0
          val _tmpIsPickupEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPickupEnabled).toInt()
          _tmpIsPickupEnabled = _tmp_2 != 0
          val _tmpIsTimerRunning: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsTimerRunning).toInt()
          _tmpIsTimerRunning = _tmp_3 != 0
          val _tmpElapsedTimeInStep: Int
          // Read as a long and narrowed to Int, mirroring the widening in bind.
          _tmpElapsedTimeInStep = _stmt.getLong(_columnIndexOfElapsedTimeInStep).toInt()
          // The arguments are positional, so their order must match the OrderStatusEntity
          // constructor.
          _result = OrderStatusEntity(_tmpId,_tmpInvoiceNumber,_tmpBusinessType,_tmpRestaurantName,_tmpRestaurantUniqueId,_tmpTotalPrice,_tmpOrderCustomDate,_tmpOrderCustomTime,_tmpCurrentStep,_tmpCurrentProgress,_tmpIsConfirmEnabled,_tmpIsRejectEnabled,_tmpIsPickupEnabled,_tmpIsTimerRunning,_tmpElapsedTimeInStep)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites only the step, progress, flag and timer columns of every row with this invoice
   * number. The id, restaurant, price and date fields stay as they are. When no row matches,
   * nothing changes and no error is raised.
   */
  public override suspend fun updateOrderStatus(
    invoiceNumber: String,
    step: String,
    progress: Float,
    confirmEnabled: Boolean,
    rejectEnabled: Boolean,
    pickupEnabled: Boolean,
    timerRunning: Boolean,
    timeInStep: Int,
  ): Unit {
    // trimMargin cuts each line up to its leading bar. What is left is the SQL with surrounding
    // blank lines, which SQLite ignores.
    val _sql: String = """
        |
        |        UPDATE order_status 
        |        SET currentStep = ?,
        |            currentProgress = ?,
        |            isConfirmEnabled = ?,
        |            isRejectEnabled = ?,
        |            isPickupEnabled = ?,
        |            isTimerRunning = ?,
        |            elapsedTimeInStep = ?
        |        WHERE invoiceNumber = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders 1 to 7 follow the SET list in order, and 8 is the WHERE value. Adding a
        // column means shifting these indexes.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, step)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, progress.toDouble())
        _argIndex = 3
        val _tmp: Int = if (confirmEnabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 4
        val _tmp_1: Int = if (rejectEnabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 5
        val _tmp_2: Int = if (pickupEnabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_2.toLong())
        _argIndex = 6
        val _tmp_3: Int = if (timerRunning) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_3.toLong())
        _argIndex = 7
        _stmt.bindLong(_argIndex, timeInStep.toLong())
        _argIndex = 8
        _stmt.bindText(_argIndex, invoiceNumber)
        // One step runs the UPDATE, and its Boolean result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with this invoice number. An unknown number deletes nothing.
   */
  public override suspend fun deleteOrderStatus(invoiceNumber: String): Unit {
    val _sql: String = "DELETE FROM order_status WHERE invoiceNumber = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceNumber)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the whole table in one statement inside a transaction.
   */
  public override suspend fun deleteAllOrderStatus(): Unit {
    val _sql: String = "DELETE FROM order_status"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column is a String, number or Boolean, so no type converters
     * are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
