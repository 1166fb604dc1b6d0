/*
 * Compares audio files by the last-modified times of their files.
 */
package net.evlania.dubaiapp

import java.util.Comparator

// --- Sort: recently modified first ---
internal class RecentFirstComparator : Comparator<AudioFile> {
    /**
     * Passing o2 before o1 puts newer times first.
     */
    override fun compare(o1: AudioFile, o2: AudioFile): Int =
        compareValues(o2.file.lastModified(), o1.file.lastModified())
}
