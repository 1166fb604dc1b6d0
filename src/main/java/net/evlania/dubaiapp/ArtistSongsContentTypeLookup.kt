/*
 * Maps a list index to the content type of the song at that position; an out-of-range index
 * throws.
 */
package net.evlania.dubaiapp

class ArtistSongsContentTypeLookup(
    val contentType: Function1<SongInfo, Any?>,
    val items: List<SongInfo>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
