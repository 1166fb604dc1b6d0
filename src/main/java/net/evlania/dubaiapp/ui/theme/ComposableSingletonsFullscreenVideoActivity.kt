/*
 * Shared Compose lambdas that draw the white 20 dp icons for the fullscreen video controls: back,
 * rotate, lock, music search, previous and next video, and 10-second seek. Every lambda repeats
 * the same Icons.Default source, 20 dp size and Color.White tint inline, so changing the look of
 * the controls means editing each lambda. The content description strings are the labels that
 * accessibility services read out.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The fourth positional argument of Icon is the tint, so Color.White overrides the content color
 * that would otherwise come from the surrounding theme.
 */
val fullscreenBackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Back", Modifier.size(20.dp), Color.White)
}

val rotateScreenIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ScreenRotation, "Rotate Screen", Modifier.size(20.dp), Color.White)
}

val lockIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Lock, "Lock Controls", Modifier.size(20.dp), Color.White)
}

val searchMusicIcon: @Composable () -> Unit = {
    Icon(Icons.Default.MusicNote, "Search Music", Modifier.size(20.dp), Color.White)
}

val previousVideoIcon: @Composable () -> Unit = {
    Icon(Icons.Default.SkipPrevious, "Previous Video", Modifier.size(20.dp), Color.White)
}

/**
 * Replay10 and Forward10 are only the glyphs; the 10-second seek is done by whatever control hosts
 * these lambdas.
 */
val backward10Icon: @Composable () -> Unit = {
    Icon(Icons.Default.Replay10, "Backward 10 seconds", Modifier.size(20.dp), Color.White)
}

val forward10Icon: @Composable () -> Unit = {
    Icon(Icons.Default.Forward10, "Forward 10 seconds", Modifier.size(20.dp), Color.White)
}

val nextVideoIcon: @Composable () -> Unit = {
    Icon(Icons.Default.SkipNext, "Next Video", Modifier.size(20.dp), Color.White)
}
