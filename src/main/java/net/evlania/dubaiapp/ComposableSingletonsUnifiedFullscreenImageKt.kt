/*
 * Holds two icon lambdas, close and rotate, for a fullscreen image view. Both are tinted white
 * whatever the theme.
 */
package net.evlania.dubaiapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsUnifiedFullscreenImageKt {
    var closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "بستن", tint = Color.White)
    }

    /**
     * This is a mutable var, so reassigning it swaps the icon in later compositions.
     */
    var rotateIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.RotateRight, contentDescription = "چرخش عکس", tint = Color.White
        )
    }
}
