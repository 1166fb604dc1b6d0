/*
 * Sorts songs newest first by their RFC 1123 addedDate, comparing o2 against o1 to reverse the
 * order.
 */
package net.evlania.dubaiapp

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

internal fun List<SongInfo>.loadSongsComparator(): List<SongInfo> {
    return this.sortedWith(Comparator { o1, o2 ->
        // Sort in descending order (newest first)
        val date1 = ZonedDateTime.parse(o2.addedDate, DateTimeFormatter.RFC_1123_DATE_TIME).toLocalDateTime()
        val date2 = ZonedDateTime.parse(o1.addedDate, DateTimeFormatter.RFC_1123_DATE_TIME).toLocalDateTime()
        compareValues(date1, date2)
    })
}
