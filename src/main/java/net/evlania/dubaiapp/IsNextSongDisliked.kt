/*
 * Checks whether the next song is disliked; a null (unrated) rating counts as not disliked.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.dao.FavoriteMusicDao

internal suspend fun isNextSongDisliked(favMusicDao: FavoriteMusicDao, nextSong: SongInfo): Boolean {
    val rating = favMusicDao.getMusicRating(nextSong.title, nextSong.artist)
    return rating == false
}
