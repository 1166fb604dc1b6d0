/*
 * Extensions on DubaiDatabase::class return the schema, or a new database for a driver, so callers
 * never name the implementation class; JvmName sets the Java facade name.
 */
@file:JvmName("DubaiDatabaseImplKt")

package net.evlania.dubaiapp.shared.db.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass
import net.evlania.dubaiapp.shared.db.DubaiDatabase

internal val KClass<DubaiDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DubaiDatabaseImpl.Schema

internal fun KClass<DubaiDatabase>.newInstance(driver: SqlDriver): DubaiDatabase =
    DubaiDatabaseImpl(driver)
