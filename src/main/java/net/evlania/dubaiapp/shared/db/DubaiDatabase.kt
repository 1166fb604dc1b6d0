/*
 * Acts as the database entry point. Its companion exposes the schema and builds an instance from a
 * SqlDriver. That instance provides chatMessageQueries and inherits transaction support from
 * Transacter.
 */
package net.evlania.dubaiapp.shared.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import net.evlania.dubaiapp.shared.db.shared.newInstance
import net.evlania.dubaiapp.shared.db.shared.schema

interface DubaiDatabase : Transacter {
  val chatMessageQueries: ChatMessageQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = DubaiDatabase::class.schema

    /**
     * Lets callers write DubaiDatabase(driver) as if calling a constructor.
     */
    public operator fun invoke(driver: SqlDriver): DubaiDatabase =
        DubaiDatabase::class.newInstance(driver)
  }
}
