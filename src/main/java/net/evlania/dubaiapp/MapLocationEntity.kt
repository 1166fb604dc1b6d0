/*
 * Room row for one map place in map_locations, keyed by uniqueId; the optional text fields default
 * to empty strings.
 */
package net.evlania.dubaiapp

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "map_locations")
data class MapLocationEntity(
    @PrimaryKey val uniqueId: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val category: String,
    val userName: String = "",
    val userMobile: String = "",
    val cover: String = "",
    val logo: String = ""
)
