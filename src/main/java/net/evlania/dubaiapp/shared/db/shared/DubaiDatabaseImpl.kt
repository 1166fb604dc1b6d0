/*
 * Builds a SQLDelight database on a given SqlDriver. The one driver backs both transaction
 * handling and the chat message queries. The nested Schema reports version 1, creates the single
 * ChatMessage table and performs no migration steps.
 */
package net.evlania.dubaiapp.shared.db.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import net.evlania.dubaiapp.shared.db.ChatMessageQueries
import net.evlania.dubaiapp.shared.db.DubaiDatabase

internal class DubaiDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), DubaiDatabase {
  /**
   * Built on the same driver that TransacterImpl receives, so these queries share the connection
   * used by transactions started on this database.
   */
  public override val chatMessageQueries: ChatMessageQueries = ChatMessageQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // IF NOT EXISTS lets create run on a database that already has the table without error or
      // lost rows. trimMargin strips the leading pipes, and the 0 means no parameters are bound.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS ChatMessage (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    messageId TEXT NOT NULL,
          |    adId TEXT NOT NULL,
          |    adTitle TEXT NOT NULL,
          |    senderName TEXT NOT NULL,
          |    senderMobile TEXT NOT NULL,
          |    conversationMobile TEXT NOT NULL DEFAULT '',
          |    message TEXT NOT NULL,
          |    isFromMe INTEGER NOT NULL DEFAULT 0,
          |    isRead INTEGER NOT NULL DEFAULT 0,
          |    timestamp INTEGER NOT NULL,
          |    messageStatus INTEGER NOT NULL DEFAULT 0,
          |    deliveryTime INTEGER,
          |    imagePath TEXT,
          |    isEdited INTEGER NOT NULL DEFAULT 0,
          |    isDeleted INTEGER NOT NULL DEFAULT 0,
          |    reaction TEXT,
          |    replyToMessageId TEXT,
          |    replyToSenderName TEXT,
          |    replyToText TEXT
          |)
          """.trimMargin(), 0)
      
              return QueryResult.Unit
      
    }

    // Executes no statements for any oldVersion/newVersion pair and never calls the AfterVersion
    // callbacks.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
