/*
 * Compares two VideoCacheEntity values by their serverDate text, building a new English-locale
 * formatter for each side on every call.
 */
package net.evlania.dubaiapp

import java.text.SimpleDateFormat
import java.util.Locale

// Orders entries by parsed server date, newest first; unparseable dates count as 0.
class VideoServerDateDescComparator<T> : Comparator<VideoCacheEntity> {
    override fun compare(o1: VideoCacheEntity, o2: VideoCacheEntity): Int {
        val date1 = try {
            // A parse failure becomes 0L, so that entry sorts after any entry dated after 1970.
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                .parse(o2.serverDate)?.time ?: 0L
        } catch (e: Exception) { 0L }
        val date2 = try {
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                .parse(o1.serverDate)?.time ?: 0L
        } catch (e: Exception) { 0L }
        // The operands are swapped: o1 at 2000 ms and o2 at 1000 ms gives -1, so o1 sorts first.
        return date1.compareTo(date2)
    }
}
