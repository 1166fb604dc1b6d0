/*
 * Returns a copy of the songs sorted newest first by their RFC 1123 addedDate, and a date that
 * fails to parse becomes LocalDateTime.MIN, so those songs end up last.
 */
package net.evlania.dubaiapp

import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

private fun List<SongInfo>.loadFromCacheComparator(): List<SongInfo> {
    return this.sortedWith(Comparator { o1, o2 ->
        // Sort in descending order (newest first)
        val date1 = try {
            // Parsing o2 here and o1 below before comparing inverts the natural ascending order.
            ZonedDateTime.parse(o2.addedDate, DateTimeFormatter.RFC_1123_DATE_TIME).toLocalDateTime()
        } catch (e: Exception) {
            LocalDateTime.MIN
        }
        val date2 = try {
            ZonedDateTime.parse(o1.addedDate, DateTimeFormatter.RFC_1123_DATE_TIME).toLocalDateTime()
        } catch (e: Exception) {
            LocalDateTime.MIN
        }
        compareValues(date1, date2)
    })
}
