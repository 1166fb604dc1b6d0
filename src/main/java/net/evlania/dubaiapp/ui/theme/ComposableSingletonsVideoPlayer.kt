/*
 * Holds one shared composable lambda that draws the filled Fullscreen icon tinted white, with
 * "Fullscreen" as its content description.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsVideoPlayer {
  val lambda: @Composable () -> Unit = {
      Icon(imageVector = Icons.Default.Fullscreen, contentDescription = "Fullscreen", tint = Color.White)
  }
}
