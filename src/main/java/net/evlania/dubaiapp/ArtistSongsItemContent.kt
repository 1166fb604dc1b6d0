/*
 * Draws one row of an artist's song list, chosen by index from items. It marks the row as current
 * when its title matches the player's current song, and it runs a pulse animation. Two effects,
 * keyed on the song, load the liked and hidden flags from the database into local state. A hidden
 * song draws nothing. Any other song draws a fixed-height card, and clicking the card passes the
 * song, the separate songs list and the activity to the click handler.
 */
package net.evlania.dubaiapp

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.data.database.AppDatabase

class ArtistSongsItemContent(
    val items: List<SongInfo>,
    val activity: PlayerActivity,
    val database: AppDatabase,
    val songs: List<SongInfo>,
    val lightGreen: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val song = items[index]
        // The match is by title only, so songs that share a title all count as current. When no
        // song is playing, the null title matches nothing.
        val isCurrentSong = activity.currentSongInfo?.title == song.title
        val infiniteTransition = rememberInfiniteTransition(label = "PulseAnim")
        // The scale runs linearly from 1 to 1.08 over 1500 ms and repeats for as long as the row
        // is composed.
        val pulseScale = infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 1.08f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(1500, easing = LinearEasing),
                ),
            label = "Scale",
        )

        val isLikedState = remember { mutableStateOf(false) }
        // The flag reads false until the check finishes. The remember is not keyed, so if a new
        // song lands at this index, the old value shows until the rerun effect updates it.
        LaunchedEffect(song) { checkLikedStatus(database, song, isLikedState) }

        // When set, the row is not shown at all
        val isHiddenState = remember { mutableStateOf(false) }
        LaunchedEffect(song) { checkHiddenStatus(database, song, isHiddenState) }

        if (!isHiddenState.value) {
            Card(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(70.dp)
                        .clickable { handleSongClick(song, songs, activity) },
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A2A2A)),
            ) {
                SongRowContent(
                    song = song,
                    isCurrentSong = isCurrentSong,
                    pulseScale = pulseScale,
                    isLikedState = isLikedState,
                    activity = activity,
                    lightGreen = lightGreen,
                )
            }
        }
    }
}
