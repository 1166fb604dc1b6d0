package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadDislikedSet(database: AppDatabase, dislikedSet: MutableState<Set<String>>) {
    // Keys are title|artist, so a "|" inside either field can make two keys collide.
    // A dislike is stored as a favorite_music row with isLiked false (handleLike(false)).
    dislikedSet.value = database.favoriteMusicDao().getAllFavoritesAsList().filter { !it.isLiked }
        .map { "${it.title}|${it.artist}" }.toSet()
}
