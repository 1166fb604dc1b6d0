/*
 * Builds the SQLite driver behind DubaiDatabase on Android, using the Context held by the factory.
 */
package net.evlania.dubaiapp.shared

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import net.evlania.dubaiapp.shared.db.DubaiDatabase

// Opens the SQLDelight-generated DubaiDatabase schema in "dubai.db".
class DatabaseDriverFactory(private val context: Context) {
    fun createDriver(): SqlDriver {
        // A new driver is constructed on every call.
        return AndroidSqliteDriver(DubaiDatabase.Schema, context, "dubai.db")
    }
}
