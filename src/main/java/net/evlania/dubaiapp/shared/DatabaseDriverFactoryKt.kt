/*
 * Wraps a freshly created driver from the factory in a DubaiDatabase instance.
 */
@file:JvmName("DatabaseDriverFactoryKt")

package net.evlania.dubaiapp.shared

import net.evlania.dubaiapp.shared.db.DubaiDatabase

fun createDatabase(driverFactory: DatabaseDriverFactory): DubaiDatabase {
    return DubaiDatabase(driverFactory.createDriver())
}
