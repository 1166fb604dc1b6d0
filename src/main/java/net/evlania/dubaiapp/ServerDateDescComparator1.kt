/*
 * Compares two Any values cast to VideoCacheEntity. Each side's serverDate is parsed with a new
 * English-locale formatter on every call.
 */
package net.evlania.dubaiapp

import java.text.SimpleDateFormat
import java.util.Locale

// Orders entries by parsed server date, newest first; unparseable dates count as 0.
class ServerDateDescComparator1<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val date1 = try {
            // The cast sits inside the try, so an operand that is not a VideoCacheEntity also
            // becomes 0.
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                .parse((o2 as VideoCacheEntity).serverDate)?.time ?: 0L
        } catch (e: Exception) { 0L }
        val date2 = try {
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                .parse((o1 as VideoCacheEntity).serverDate)?.time ?: 0L
        } catch (e: Exception) { 0L }
        // Example: o1 at 2000 ms and o2 at 1000 ms gives -1, placing o1 first.
        return date1.compareTo(date2)
    }
}
