/*
 * Reads and writes rows of the `orders` SQLite table for the OrderDao interface, converting each
 * row to and from an OrderEntity. Inserts, deletes and full-row updates go through three statement
 * adapters built once in init. Each adapter binds an entity's fields to numbered placeholders and
 * runs on a writable connection inside a transaction via performSuspending. One-shot reads run
 * read-only without a transaction and return a single row, a single value or null. List reads
 * return Flows from createFlow that rerun their query whenever the orders table is written. Every
 * row-mapping path looks up column indexes by name once and then steps through the rows, mapping
 * NULL latitude or longitude to null.
 */
package net.evlania.dubaiapp.`data`.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.`data`.model.OrderEntity

/**
 * Implements each OrderDao call against one RoomDatabase. Its only state is the database handle
 * and three adapters that init assigns once, so each result depends only on the arguments and on
 * the table's contents at the time of the call.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_EXPRESSION")
public class OrderDao_Impl(
  __db: RoomDatabase,
) : OrderDao {
  /**
   * The database every operation runs against. performSuspending and createFlow use it to obtain a
   * connection, and createFlow also uses it to watch the orders table for writes.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT text and its binding logic. The column list in the SQL and the 22 positions
   * in bind must stay in the same order, because placeholders are matched by position, not by
   * name.
   */
  private val __insertAdapterOfOrderEntity: EntityInsertAdapter<OrderEntity>

  /**
   * Deletes by primary key only, so the id is the only field of the passed entity that affects the
   * result.
   */
  private val __deleteAdapterOfOrderEntity: EntityDeleteOrUpdateAdapter<OrderEntity>

  /**
   * Rewrites all 22 columns of the row whose id matches the entity, binding the id a second time
   * as the WHERE argument.
   */
  private val __updateAdapterOfOrderEntity: EntityDeleteOrUpdateAdapter<OrderEntity>
  /**
   * Assigns the database first and then the three adapters. The adapters hold only SQL and binding
   * code; each call hands them a connection from performSuspending.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfOrderEntity = object : EntityInsertAdapter<OrderEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, so an entity
      // built with id 0 does not store 0 as its key, and any other id is written as given. OR
      // ABORT makes a constraint clash fail this statement, and the failure reaches the caller of
      // insert as an exception.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `orders` (`id`,`itemId`,`name`,`category`,`businessType`,`invoiceNumber`,`price`,`description`,`quantity`,`restaurantName`,`restaurantUniqueId`,`restaurantAddress`,`restaurantPhone`,`restaurantMobile`,`sellerUsername`,`sellerMobile`,`latitude`,`longitude`,`totalPrice`,`orderDate`,`orderCustomDate`,`orderCustomTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        // Position 1 feeds the nullif above. For example, id 0 is bound as 0 and becomes NULL in
        // SQL, while id 5 is bound as 5 and stays 5.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.businessType)
        statement.bindText(6, entity.invoiceNumber)
        statement.bindText(7, entity.price)
        statement.bindText(8, entity.description)
        // quantity is an Int on the entity but is bound as a 64-bit integer. Every read path
        // converts it back with toInt.
        statement.bindLong(9, entity.quantity.toLong())
        statement.bindText(10, entity.restaurantName)
        statement.bindText(11, entity.restaurantUniqueId)
        statement.bindText(12, entity.restaurantAddress)
        statement.bindText(13, entity.restaurantPhone)
        statement.bindText(14, entity.restaurantMobile)
        statement.bindText(15, entity.sellerUsername)
        statement.bindText(16, entity.sellerMobile)
        // latitude and longitude are the only nullable fields the adapters bind. A null has to go
        // through bindNull, because bindDouble takes a non-null Double.
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(17)
        } else {
          statement.bindDouble(17, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(18)
        } else {
          statement.bindDouble(18, _tmpLongitude)
        }
        statement.bindText(19, entity.totalPrice)
        // orderDate is stored as a plain Long. getAllOrders and getLastInvoiceNumber sort on this
        // number, so every row must use the same scale for that sort to be meaningful.
        statement.bindLong(20, entity.orderDate)
        // The custom date and time are stored as free text here. updateOrderDateTime later
        // overwrites both for every row that shares an invoice number.
        statement.bindText(21, entity.orderCustomDate)
        statement.bindText(22, entity.orderCustomTime)
      }
    }
    this.__deleteAdapterOfOrderEntity = object : EntityDeleteOrUpdateAdapter<OrderEntity>() {
      // An id that matches no row deletes nothing and raises no error. handle returns the affected
      // row count, which deleteOrder ignores.
      protected override fun createQuery(): String = "DELETE FROM `orders` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        // The id is the only placeholder. An entity whose id was never stored, such as one still
        // holding 0, matches no row.
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfOrderEntity = object : EntityDeleteOrUpdateAdapter<OrderEntity>() {
      // The SET list includes id itself. Positions 1 and 23 are both bound from the same
      // entity.id, so the key never changes, and the statement refreshes the other 21 columns of
      // the row found by that id.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `orders` SET `id` = ?,`itemId` = ?,`name` = ?,`category` = ?,`businessType` = ?,`invoiceNumber` = ?,`price` = ?,`description` = ?,`quantity` = ?,`restaurantName` = ?,`restaurantUniqueId` = ?,`restaurantAddress` = ?,`restaurantPhone` = ?,`restaurantMobile` = ?,`sellerUsername` = ?,`sellerMobile` = ?,`latitude` = ?,`longitude` = ?,`totalPrice` = ?,`orderDate` = ?,`orderCustomDate` = ?,`orderCustomTime` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.businessType)
        statement.bindText(6, entity.invoiceNumber)
        statement.bindText(7, entity.price)
        statement.bindText(8, entity.description)
        // Uses the same Int-to-Long widening of quantity as the insert adapter, so an update and
        // an insert store a quantity in the same form.
        statement.bindLong(9, entity.quantity.toLong())
        statement.bindText(10, entity.restaurantName)
        statement.bindText(11, entity.restaurantUniqueId)
        statement.bindText(12, entity.restaurantAddress)
        statement.bindText(13, entity.restaurantPhone)
        statement.bindText(14, entity.restaurantMobile)
        statement.bindText(15, entity.sellerUsername)
        statement.bindText(16, entity.sellerMobile)
        // A null coordinate writes NULL over the stored value instead of keeping the previous one,
        // so an update with a missing location clears it.
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(17)
        } else {
          statement.bindDouble(17, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(18)
        } else {
          statement.bindDouble(18, _tmpLongitude)
        }
        statement.bindText(19, entity.totalPrice)
        statement.bindLong(20, entity.orderDate)
        statement.bindText(21, entity.orderCustomDate)
        statement.bindText(22, entity.orderCustomTime)
        // Position 23 fills WHERE `id` = ?. If no row has that id, nothing is updated and no error
        // is raised.
        statement.bindLong(23, entity.id)
      }
    }
  }

  /**
   * Passes isReadOnly false and inTransaction true, so the insert runs on a writable connection
   * inside a transaction. The transaction commits when the block returns and rolls back if it
   * throws, so a failed OR ABORT leaves the table unchanged.
   */
  public override suspend fun insert(order: OrderEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfOrderEntity.insert(_connection, order)
  }

  /**
   * Runs the delete adapter in a write transaction. An entity whose id is not in the table
   * completes normally and removes no row.
   */
  public override suspend fun deleteOrder(order: OrderEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfOrderEntity.handle(_connection, order)
  }

  /**
   * Runs in the same kind of write transaction as insert. A change to orders here makes every open
   * Flow from the list queries rerun its query and emit again.
   */
  public override suspend fun updateOrder(order: OrderEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfOrderEntity.handle(_connection, order)
  }

  /**
   * Emits the whole table, newest orderDate first, and emits a fresh list after each write to
   * orders. The SQL does not fix the order of rows that share an orderDate.
   */
  public override fun getAllOrders(): Flow<List<OrderEntity>> {
    val _sql: String = "SELECT * FROM orders ORDER BY orderDate DESC"
    // inTransaction is false and the watched table list holds only "orders". The block reruns when
    // that table is invalidated; writes to other tables never trigger it.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up by name once per run, before any row is read, so the column
        // order of SELECT * does not have to match the entity. A column missing from the table
        // throws here, and no partial list is emitted.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfBusinessType: Int = getColumnIndexOrThrow(_stmt, "businessType")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRestaurantName: Int = getColumnIndexOrThrow(_stmt, "restaurantName")
        val _columnIndexOfRestaurantUniqueId: Int = getColumnIndexOrThrow(_stmt, "restaurantUniqueId")
        val _columnIndexOfRestaurantAddress: Int = getColumnIndexOrThrow(_stmt, "restaurantAddress")
        val _columnIndexOfRestaurantPhone: Int = getColumnIndexOrThrow(_stmt, "restaurantPhone")
        val _columnIndexOfRestaurantMobile: Int = getColumnIndexOrThrow(_stmt, "restaurantMobile")
        val _columnIndexOfSellerUsername: Int = getColumnIndexOrThrow(_stmt, "sellerUsername")
        val _columnIndexOfSellerMobile: Int = getColumnIndexOrThrow(_stmt, "sellerMobile")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfTotalPrice: Int = getColumnIndexOrThrow(_stmt, "totalPrice")
        val _columnIndexOfOrderDate: Int = getColumnIndexOrThrow(_stmt, "orderDate")
        val _columnIndexOfOrderCustomDate: Int = getColumnIndexOrThrow(_stmt, "orderCustomDate")
        val _columnIndexOfOrderCustomTime: Int = getColumnIndexOrThrow(_stmt, "orderCustomTime")
        // An empty table produces an empty list, never null.
        val _result: MutableList<OrderEntity> = mutableListOf()
        // step returns true while a row is available. Each pass builds one OrderEntity from the
        // current row.
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpBusinessType: String
          _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPrice: String
          _tmpPrice = _stmt.getText(_columnIndexOfPrice)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpQuantity: Int
          // Reads quantity as a Long and narrows it to Int, which reverses how the adapters bind
          // it.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRestaurantName: String
          _tmpRestaurantName = _stmt.getText(_columnIndexOfRestaurantName)
          val _tmpRestaurantUniqueId: String
          _tmpRestaurantUniqueId = _stmt.getText(_columnIndexOfRestaurantUniqueId)
          val _tmpRestaurantAddress: String
          _tmpRestaurantAddress = _stmt.getText(_columnIndexOfRestaurantAddress)
          val _tmpRestaurantPhone: String
          _tmpRestaurantPhone = _stmt.getText(_columnIndexOfRestaurantPhone)
          val _tmpRestaurantMobile: String
          _tmpRestaurantMobile = _stmt.getText(_columnIndexOfRestaurantMobile)
          val _tmpSellerUsername: String
          _tmpSellerUsername = _stmt.getText(_columnIndexOfSellerUsername)
          val _tmpSellerMobile: String
          _tmpSellerMobile = _stmt.getText(_columnIndexOfSellerMobile)
          // isNull is checked before getDouble so that a stored NULL maps to null rather than to a
          // number.
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpTotalPrice: String
          _tmpTotalPrice = _stmt.getText(_columnIndexOfTotalPrice)
          val _tmpOrderDate: Long
          _tmpOrderDate = _stmt.getLong(_columnIndexOfOrderDate)
          val _tmpOrderCustomDate: String
          _tmpOrderCustomDate = _stmt.getText(_columnIndexOfOrderCustomDate)
          val _tmpOrderCustomTime: String
          _tmpOrderCustomTime = _stmt.getText(_columnIndexOfOrderCustomTime)
          // The arguments are positional and must follow OrderEntity's constructor order, from id
          // through orderCustomTime. This is the same order the insert adapter binds.
          _item = OrderEntity(_tmpId,_tmpItemId,_tmpName,_tmpCategory,_tmpBusinessType,_tmpInvoiceNumber,_tmpPrice,_tmpDescription,_tmpQuantity,_tmpRestaurantName,_tmpRestaurantUniqueId,_tmpRestaurantAddress,_tmpRestaurantPhone,_tmpRestaurantMobile,_tmpSellerUsername,_tmpSellerMobile,_tmpLatitude,_tmpLongitude,_tmpTotalPrice,_tmpOrderDate,_tmpOrderCustomDate,_tmpOrderCustomTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement on every rerun, including when
        // getColumnIndexOrThrow or a getter throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the orders whose restaurantName equals the argument and emits again after each write to
   * orders. The query fixes no order. SQLite's default text comparison is case-sensitive, so
   * "Cafe" does not match "cafe" unless the column declares another collation.
   */
  public override fun getOrdersByRestaurant(restaurantName: String): Flow<List<OrderEntity>> {
    val _sql: String = "SELECT * FROM orders WHERE restaurantName = ?"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the single placeholder before the column lookup. Each rerun of the Flow binds the
        // same restaurantName that was captured when the Flow was created.
        _stmt.bindText(_argIndex, restaurantName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfBusinessType: Int = getColumnIndexOrThrow(_stmt, "businessType")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRestaurantName: Int = getColumnIndexOrThrow(_stmt, "restaurantName")
        val _columnIndexOfRestaurantUniqueId: Int = getColumnIndexOrThrow(_stmt, "restaurantUniqueId")
        val _columnIndexOfRestaurantAddress: Int = getColumnIndexOrThrow(_stmt, "restaurantAddress")
        val _columnIndexOfRestaurantPhone: Int = getColumnIndexOrThrow(_stmt, "restaurantPhone")
        val _columnIndexOfRestaurantMobile: Int = getColumnIndexOrThrow(_stmt, "restaurantMobile")
        val _columnIndexOfSellerUsername: Int = getColumnIndexOrThrow(_stmt, "sellerUsername")
        val _columnIndexOfSellerMobile: Int = getColumnIndexOrThrow(_stmt, "sellerMobile")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfTotalPrice: Int = getColumnIndexOrThrow(_stmt, "totalPrice")
        val _columnIndexOfOrderDate: Int = getColumnIndexOrThrow(_stmt, "orderDate")
        val _columnIndexOfOrderCustomDate: Int = getColumnIndexOrThrow(_stmt, "orderCustomDate")
        val _columnIndexOfOrderCustomTime: Int = getColumnIndexOrThrow(_stmt, "orderCustomTime")
        // A restaurant name with no orders produces an empty list.
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpBusinessType: String
          _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPrice: String
          _tmpPrice = _stmt.getText(_columnIndexOfPrice)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpQuantity: Int
          // Narrows quantity to Int in the same way as in getAllOrders.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRestaurantName: String
          _tmpRestaurantName = _stmt.getText(_columnIndexOfRestaurantName)
          val _tmpRestaurantUniqueId: String
          _tmpRestaurantUniqueId = _stmt.getText(_columnIndexOfRestaurantUniqueId)
          val _tmpRestaurantAddress: String
          _tmpRestaurantAddress = _stmt.getText(_columnIndexOfRestaurantAddress)
          val _tmpRestaurantPhone: String
          _tmpRestaurantPhone = _stmt.getText(_columnIndexOfRestaurantPhone)
          val _tmpRestaurantMobile: String
          _tmpRestaurantMobile = _stmt.getText(_columnIndexOfRestaurantMobile)
          val _tmpSellerUsername: String
          _tmpSellerUsername = _stmt.getText(_columnIndexOfSellerUsername)
          val _tmpSellerMobile: String
          _tmpSellerMobile = _stmt.getText(_columnIndexOfSellerMobile)
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpTotalPrice: String
          _tmpTotalPrice = _stmt.getText(_columnIndexOfTotalPrice)
          val _tmpOrderDate: Long
          _tmpOrderDate = _stmt.getLong(_columnIndexOfOrderDate)
          val _tmpOrderCustomDate: String
          _tmpOrderCustomDate = _stmt.getText(_columnIndexOfOrderCustomDate)
          val _tmpOrderCustomTime: String
          _tmpOrderCustomTime = _stmt.getText(_columnIndexOfOrderCustomTime)
          _item = OrderEntity(_tmpId,_tmpItemId,_tmpName,_tmpCategory,_tmpBusinessType,_tmpInvoiceNumber,_tmpPrice,_tmpDescription,_tmpQuantity,_tmpRestaurantName,_tmpRestaurantUniqueId,_tmpRestaurantAddress,_tmpRestaurantPhone,_tmpRestaurantMobile,_tmpSellerUsername,_tmpSellerMobile,_tmpLatitude,_tmpLongitude,_tmpTotalPrice,_tmpOrderDate,_tmpOrderCustomDate,_tmpOrderCustomTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Has the same shape as getOrdersByRestaurant but filters on restaurantUniqueId, the key also
   * used by the count and sales queries. Two restaurants that share a name therefore stay apart
   * here.
   */
  public override fun getOrdersByRestaurantUniqueId(uniqueId: String): Flow<List<OrderEntity>> {
    val _sql: String = "SELECT * FROM orders WHERE restaurantUniqueId = ?"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // uniqueId is the only bound value. An empty or unknown id simply matches no row.
        _stmt.bindText(_argIndex, uniqueId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfBusinessType: Int = getColumnIndexOrThrow(_stmt, "businessType")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRestaurantName: Int = getColumnIndexOrThrow(_stmt, "restaurantName")
        val _columnIndexOfRestaurantUniqueId: Int = getColumnIndexOrThrow(_stmt, "restaurantUniqueId")
        val _columnIndexOfRestaurantAddress: Int = getColumnIndexOrThrow(_stmt, "restaurantAddress")
        val _columnIndexOfRestaurantPhone: Int = getColumnIndexOrThrow(_stmt, "restaurantPhone")
        val _columnIndexOfRestaurantMobile: Int = getColumnIndexOrThrow(_stmt, "restaurantMobile")
        val _columnIndexOfSellerUsername: Int = getColumnIndexOrThrow(_stmt, "sellerUsername")
        val _columnIndexOfSellerMobile: Int = getColumnIndexOrThrow(_stmt, "sellerMobile")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfTotalPrice: Int = getColumnIndexOrThrow(_stmt, "totalPrice")
        val _columnIndexOfOrderDate: Int = getColumnIndexOrThrow(_stmt, "orderDate")
        val _columnIndexOfOrderCustomDate: Int = getColumnIndexOrThrow(_stmt, "orderCustomDate")
        val _columnIndexOfOrderCustomTime: Int = getColumnIndexOrThrow(_stmt, "orderCustomTime")
        // Collects every matching row. The SQL has no ORDER BY, so the list order is not
        // specified.
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpBusinessType: String
          _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPrice: String
          _tmpPrice = _stmt.getText(_columnIndexOfPrice)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRestaurantName: String
          _tmpRestaurantName = _stmt.getText(_columnIndexOfRestaurantName)
          val _tmpRestaurantUniqueId: String
          _tmpRestaurantUniqueId = _stmt.getText(_columnIndexOfRestaurantUniqueId)
          val _tmpRestaurantAddress: String
          _tmpRestaurantAddress = _stmt.getText(_columnIndexOfRestaurantAddress)
          val _tmpRestaurantPhone: String
          _tmpRestaurantPhone = _stmt.getText(_columnIndexOfRestaurantPhone)
          val _tmpRestaurantMobile: String
          _tmpRestaurantMobile = _stmt.getText(_columnIndexOfRestaurantMobile)
          val _tmpSellerUsername: String
          _tmpSellerUsername = _stmt.getText(_columnIndexOfSellerUsername)
          val _tmpSellerMobile: String
          _tmpSellerMobile = _stmt.getText(_columnIndexOfSellerMobile)
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpTotalPrice: String
          _tmpTotalPrice = _stmt.getText(_columnIndexOfTotalPrice)
          val _tmpOrderDate: Long
          _tmpOrderDate = _stmt.getLong(_columnIndexOfOrderDate)
          val _tmpOrderCustomDate: String
          _tmpOrderCustomDate = _stmt.getText(_columnIndexOfOrderCustomDate)
          val _tmpOrderCustomTime: String
          _tmpOrderCustomTime = _stmt.getText(_columnIndexOfOrderCustomTime)
          // Each row maps to a new OrderEntity built in constructor order.
          _item = OrderEntity(_tmpId,_tmpItemId,_tmpName,_tmpCategory,_tmpBusinessType,_tmpInvoiceNumber,_tmpPrice,_tmpDescription,_tmpQuantity,_tmpRestaurantName,_tmpRestaurantUniqueId,_tmpRestaurantAddress,_tmpRestaurantPhone,_tmpRestaurantMobile,_tmpSellerUsername,_tmpSellerMobile,_tmpLatitude,_tmpLongitude,_tmpTotalPrice,_tmpOrderDate,_tmpOrderCustomDate,_tmpOrderCustomTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Releases the statement whether the mapping finishes or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Counts all rows once, read-only and outside a transaction. Unlike the list queries, it does
   * not follow later changes.
   */
  public override suspend fun getOrderCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM orders"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even for an empty table, and that row's value is 0. getLong(0)
        // reads its only column.
        if (_stmt.step()) {
          val _tmp: Int
          // Narrowed to Int. The count is exact as long as it fits in the Int range.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a row whose itemId equals the argument, or null when none does. If several rows share
   * an itemId, LIMIT 1 without ORDER BY leaves unspecified which of them is returned.
   */
  public override suspend fun getOrderByItemId(itemId: String): OrderEntity? {
    val _sql: String = "SELECT * FROM orders WHERE itemId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        // Looks up the full column set even though at most one row is read, so the mapping below
        // is the same as in the list queries.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfBusinessType: Int = getColumnIndexOrThrow(_stmt, "businessType")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRestaurantName: Int = getColumnIndexOrThrow(_stmt, "restaurantName")
        val _columnIndexOfRestaurantUniqueId: Int = getColumnIndexOrThrow(_stmt, "restaurantUniqueId")
        val _columnIndexOfRestaurantAddress: Int = getColumnIndexOrThrow(_stmt, "restaurantAddress")
        val _columnIndexOfRestaurantPhone: Int = getColumnIndexOrThrow(_stmt, "restaurantPhone")
        val _columnIndexOfRestaurantMobile: Int = getColumnIndexOrThrow(_stmt, "restaurantMobile")
        val _columnIndexOfSellerUsername: Int = getColumnIndexOrThrow(_stmt, "sellerUsername")
        val _columnIndexOfSellerMobile: Int = getColumnIndexOrThrow(_stmt, "sellerMobile")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfTotalPrice: Int = getColumnIndexOrThrow(_stmt, "totalPrice")
        val _columnIndexOfOrderDate: Int = getColumnIndexOrThrow(_stmt, "orderDate")
        val _columnIndexOfOrderCustomDate: Int = getColumnIndexOrThrow(_stmt, "orderCustomDate")
        val _columnIndexOfOrderCustomTime: Int = getColumnIndexOrThrow(_stmt, "orderCustomTime")
        val _result: OrderEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpBusinessType: String
          _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPrice: String
          _tmpPrice = _stmt.getText(_columnIndexOfPrice)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRestaurantName: String
          _tmpRestaurantName = _stmt.getText(_columnIndexOfRestaurantName)
          val _tmpRestaurantUniqueId: String
          _tmpRestaurantUniqueId = _stmt.getText(_columnIndexOfRestaurantUniqueId)
          val _tmpRestaurantAddress: String
          _tmpRestaurantAddress = _stmt.getText(_columnIndexOfRestaurantAddress)
          val _tmpRestaurantPhone: String
          _tmpRestaurantPhone = _stmt.getText(_columnIndexOfRestaurantPhone)
          val _tmpRestaurantMobile: String
          _tmpRestaurantMobile = _stmt.getText(_columnIndexOfRestaurantMobile)
          val _tmpSellerUsername: String
          _tmpSellerUsername = _stmt.getText(_columnIndexOfSellerUsername)
          val _tmpSellerMobile: String
          _tmpSellerMobile = _stmt.getText(_columnIndexOfSellerMobile)
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpTotalPrice: String
          _tmpTotalPrice = _stmt.getText(_columnIndexOfTotalPrice)
          val _tmpOrderDate: Long
          _tmpOrderDate = _stmt.getLong(_columnIndexOfOrderDate)
          val _tmpOrderCustomDate: String
          _tmpOrderCustomDate = _stmt.getText(_columnIndexOfOrderCustomDate)
          val _tmpOrderCustomTime: String
          _tmpOrderCustomTime = _stmt.getText(_columnIndexOfOrderCustomTime)
          _result =
              OrderEntity(_tmpId,_tmpItemId,_tmpName,_tmpCategory,_tmpBusinessType,_tmpInvoiceNumber,_tmpPrice,_tmpDescription,_tmpQuantity,_tmpRestaurantName,_tmpRestaurantUniqueId,_tmpRestaurantAddress,_tmpRestaurantPhone,_tmpRestaurantMobile,_tmpSellerUsername,_tmpSellerMobile,_tmpLatitude,_tmpLongitude,_tmpTotalPrice,_tmpOrderDate,_tmpOrderCustomDate,_tmpOrderCustomTime)
        } else {
          // No row has this itemId.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the orders for one restaurantUniqueId. An unknown id gives 0, from the single row that
   * COUNT(*) always returns.
   */
  public override suspend fun getOrderCountByRestaurantId(uniqueId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM orders WHERE restaurantUniqueId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uniqueId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) is never NULL, so no isNull check is needed before reading it.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when the restaurant has no orders, because SQL SUM over zero rows yields NULL
   * rather than 0. Callers have to treat null as no sales.
   */
  public override suspend fun getTotalSalesByRestaurantId(uniqueId: String): Long? {
    // totalPrice is stored as formatted text. The SQL removes the quoted suffix, including its
    // leading space, and all commas, then casts the rest to INTEGER. For example, "1,250,000"
    // followed by that suffix becomes 1250000, and two such rows sum to 2500000. In SQLite, a CAST
    // keeps only a leading integer, so "12.50" counts as 12 and text that does not start with
    // digits counts as 0.
    val _sql: String =
        "SELECT SUM(CAST(REPLACE(REPLACE(totalPrice, ' تومان', ''), ',', '') AS INTEGER)) FROM orders WHERE restaurantUniqueId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uniqueId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact match on invoiceNumber, the same as updateOrderDateTime. The rows listed here for an
   * argument are therefore the rows that update would change.
   */
  public override fun getOrdersByInvoiceNumber(invoiceNumber: String): Flow<List<OrderEntity>> {
    // Binds invoiceNumber again on each rerun. The emitted list holds every row of that invoice,
    // and the query fixes no order.
    val _sql: String = "SELECT * FROM orders WHERE invoiceNumber = ?"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceNumber)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfBusinessType: Int = getColumnIndexOrThrow(_stmt, "businessType")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRestaurantName: Int = getColumnIndexOrThrow(_stmt, "restaurantName")
        val _columnIndexOfRestaurantUniqueId: Int = getColumnIndexOrThrow(_stmt, "restaurantUniqueId")
        val _columnIndexOfRestaurantAddress: Int = getColumnIndexOrThrow(_stmt, "restaurantAddress")
        val _columnIndexOfRestaurantPhone: Int = getColumnIndexOrThrow(_stmt, "restaurantPhone")
        val _columnIndexOfRestaurantMobile: Int = getColumnIndexOrThrow(_stmt, "restaurantMobile")
        val _columnIndexOfSellerUsername: Int = getColumnIndexOrThrow(_stmt, "sellerUsername")
        val _columnIndexOfSellerMobile: Int = getColumnIndexOrThrow(_stmt, "sellerMobile")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfTotalPrice: Int = getColumnIndexOrThrow(_stmt, "totalPrice")
        val _columnIndexOfOrderDate: Int = getColumnIndexOrThrow(_stmt, "orderDate")
        val _columnIndexOfOrderCustomDate: Int = getColumnIndexOrThrow(_stmt, "orderCustomDate")
        val _columnIndexOfOrderCustomTime: Int = getColumnIndexOrThrow(_stmt, "orderCustomTime")
        // An invoice with no rows emits an empty list, and so does an open Flow after all of that
        // invoice's rows are deleted.
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpBusinessType: String
          _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpPrice: String
          _tmpPrice = _stmt.getText(_columnIndexOfPrice)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpQuantity: Int
          // Narrows quantity to Int, as in the other read paths.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRestaurantName: String
          _tmpRestaurantName = _stmt.getText(_columnIndexOfRestaurantName)
          val _tmpRestaurantUniqueId: String
          _tmpRestaurantUniqueId = _stmt.getText(_columnIndexOfRestaurantUniqueId)
          val _tmpRestaurantAddress: String
          _tmpRestaurantAddress = _stmt.getText(_columnIndexOfRestaurantAddress)
          val _tmpRestaurantPhone: String
          _tmpRestaurantPhone = _stmt.getText(_columnIndexOfRestaurantPhone)
          val _tmpRestaurantMobile: String
          _tmpRestaurantMobile = _stmt.getText(_columnIndexOfRestaurantMobile)
          val _tmpSellerUsername: String
          _tmpSellerUsername = _stmt.getText(_columnIndexOfSellerUsername)
          val _tmpSellerMobile: String
          _tmpSellerMobile = _stmt.getText(_columnIndexOfSellerMobile)
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpTotalPrice: String
          _tmpTotalPrice = _stmt.getText(_columnIndexOfTotalPrice)
          val _tmpOrderDate: Long
          _tmpOrderDate = _stmt.getLong(_columnIndexOfOrderDate)
          val _tmpOrderCustomDate: String
          _tmpOrderCustomDate = _stmt.getText(_columnIndexOfOrderCustomDate)
          val _tmpOrderCustomTime: String
          _tmpOrderCustomTime = _stmt.getText(_columnIndexOfOrderCustomTime)
          _item = OrderEntity(_tmpId,_tmpItemId,_tmpName,_tmpCategory,_tmpBusinessType,_tmpInvoiceNumber,_tmpPrice,_tmpDescription,_tmpQuantity,_tmpRestaurantName,_tmpRestaurantUniqueId,_tmpRestaurantAddress,_tmpRestaurantPhone,_tmpRestaurantMobile,_tmpSellerUsername,_tmpSellerMobile,_tmpLatitude,_tmpLongitude,_tmpTotalPrice,_tmpOrderDate,_tmpOrderCustomDate,_tmpOrderCustomTime)
          _result.add(_item)
        }
        // Returns the list that createFlow emits for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the invoiceNumber of the restaurant's latest order by orderDate, or null when the
   * restaurant has no orders. It filters by restaurantName, not restaurantUniqueId. When two rows
   * share the latest orderDate, which one is returned is not fixed.
   */
  public override suspend fun getLastInvoiceNumber(restaurantName: String): String? {
    val _sql: String = "SELECT invoiceNumber FROM orders WHERE restaurantName = ? ORDER BY orderDate DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantName)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the custom date and time on every order whose invoiceNumber equals the argument exactly:
   * "12" updates neither "A-120" nor "312". The whole change runs in one transaction.
   */
  public override suspend fun updateOrderDateTime(
    invoiceNumber: String,
    date: String,
    time: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE orders SET orderCustomDate = ?, orderCustomTime = ? WHERE invoiceNumber = ?"
    // use closes the statement after its single step, including when binding or stepping throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The positions follow the SQL text: 1 is the date, 2 is the time and 3 is the invoiceNumber
      // in the WHERE. Swapping the date and time here would store each in the other's column
      // without any error.
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindText(_argIndex, time)
      _argIndex = 3
      _stmt.bindText(_argIndex, invoiceNumber)
      // One step executes the UPDATE. It changes zero or more rows and its count is not read, so
      // an unknown invoice completes normally.
      _stmt.step()
    }
  }

  /**
   * Companion members are reached through the class name and need no DAO instance.
   */
  public companion object {
    /**
     * The empty list declares that this DAO needs no type converters. Every field is bound and
     * read directly with the text, long and double accessors of SQLiteStatement.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
