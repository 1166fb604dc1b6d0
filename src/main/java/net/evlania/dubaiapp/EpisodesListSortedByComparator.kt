/*
 * Orders episodes ascending by episodeNumber, using compareValues on the two numbers.
 */
package net.evlania.dubaiapp

class EpisodesListSortedByComparator : Comparator<MP4Info> {
    override fun compare(o1: MP4Info, o2: MP4Info) = compareValues(o1.episodeNumber, o2.episodeNumber)
}
