/*
 * Orders string pairs by their second value, largest first, by passing them to compareValues
 * swapped.
 */
package net.evlania.dubaiapp

import java.util.Comparator

class `TafrihatViewModel$parseDataFilesOnly$$inlined$sortedByDescending$1`<T> : Comparator<Pair<String, String>> {
    override fun compare(
        o: Pair<String, String>,
        o1: Pair<String, String>
    ): Int = compareValues(
        o1.second,
        o.second
    )
}
