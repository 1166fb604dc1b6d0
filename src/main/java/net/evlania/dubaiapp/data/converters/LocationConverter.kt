/*
 * Room type converter that stores a nullable Double as its decimal text and reads it back, turning
 * unparseable text into null.
 */
package net.evlania.dubaiapp.data.converters

import androidx.room.TypeConverter

class LocationConverter {
    @TypeConverter
    fun fromDouble(value: Double?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun toDouble(value: String?): Double? {
        return value?.toDoubleOrNull()
    }
}
