/*
 * Hands composables a VideoPlayer kept across recompositions and rebuilt only when the context
 * changes.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberVideoPlayer(context: Context): VideoPlayer {
    return remember(context) { VideoPlayer(context) }
}
