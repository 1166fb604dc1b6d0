package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.dao.FavoriteMusicDao

/**
 * True only when the previous song's stored rating, found by title and artist, is false; unrated
 * gives false.
 */
internal suspend fun isPreviousSongDisliked(favMusicDao: FavoriteMusicDao, previousSong: SongInfo): Boolean {
    val rating = favMusicDao.getMusicRating(previousSong.title, previousSong.artist)
    return rating == false
}
