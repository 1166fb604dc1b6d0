/*
 * Renders one favorite row by index through MusicCard with an empty click handler.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

@Composable internal fun LazyItemScope.FavoriteMusicItem(
        items: List<FavoriteMusicEntity>,
        index: Int,
        activity: FavoriteActivity,
        context: Context
    ) {
        val favorite = items[index]
        // run puts activity in scope as receiver, so MusicCard resolves against it.
        activity.run { MusicCard(favorite, {}, context) }
    }
