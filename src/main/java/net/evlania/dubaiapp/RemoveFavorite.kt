/*
 * Removes the song's favorite entry, matched on title and artist together.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun removeFavorite(database: AppDatabase, song: SongInfo) {
    database.favoriteMusicDao().removeByTitleAndArtist(
        song.title,
        song.artist
    )
}
