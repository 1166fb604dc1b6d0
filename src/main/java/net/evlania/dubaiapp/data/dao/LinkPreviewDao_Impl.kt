/*
 * Implements LinkPreviewDao on a RoomDatabase with two operations. insert writes through a
 * prepared INSERT OR REPLACE adapter inside a write transaction. get runs a read-only query, maps
 * the first matching row into a LinkPreviewEntity, and returns null when no row matches. Both go
 * through performSuspending, which takes a connection from __db for the length of the block.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.evlania.dubaiapp.data.model.LinkPreviewEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class LinkPreviewDao_Impl(
  __db: RoomDatabase,
) : LinkPreviewDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by every insert call.
   */
  private val __insertAdapterOfLinkPreviewEntity: EntityInsertAdapter<LinkPreviewEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLinkPreviewEntity = object : EntityInsertAdapter<LinkPreviewEntity>() {
      // The six columns map in order to bind indexes 1 to 6 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `link_previews` (`url`,`title`,`description`,`imageUrl`,`domain`,`fetchedAt`) VALUES (?,?,?,?,?,?)"

      // Every text field is bound with bindText, so each must be non-null when a preview is
      // stored.
      protected override fun bind(statement: SQLiteStatement, entity: LinkPreviewEntity) {
        statement.bindText(1, entity.url)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.imageUrl)
        statement.bindText(5, entity.domain)
        statement.bindLong(6, entity.fetchedAt)
      }
    }
  }

  /**
   * Runs in a write transaction. A preview that clashes on a key, such as a url stored before,
   * replaces the old row.
   */
  public override suspend fun insert(preview: LinkPreviewEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLinkPreviewEntity.insert(_connection, preview)
  }

  public override suspend fun get(url: String): LinkPreviewEntity? {
    val _sql: String = "SELECT * FROM link_previews WHERE url = ? LIMIT 1"
    // Read-only connection with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        // Columns are looked up by name, and the lookup throws if the table lacks any of the six.
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetchedAt")
        val _result: LinkPreviewEntity?
        if (_stmt.step()) {
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpTitle: String
          // Read with getText into non-null Strings, so the row is expected to hold text in each
          // of these columns.
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpImageUrl: String
          _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          val _tmpDomain: String
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          val _tmpFetchedAt: Long
          _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
          _result = LinkPreviewEntity(
            url = _tmpUrl,
            title = _tmpTitle,
            description = _tmpDescription,
            imageUrl = _tmpImageUrl,
            domain = _tmpDomain,
            fetchedAt = _tmpFetchedAt,
          )
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        // Closing in finally frees the statement even if a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this DAO declares no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
