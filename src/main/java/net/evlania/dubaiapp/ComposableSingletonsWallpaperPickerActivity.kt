/*
 * Keeps two white content lambdas built once: a bold title text and a forward-arrow icon.
 */
package net.evlania.dubaiapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsWallpaperPickerActivity {

    /**
     * The colour and bold weight are set here, so callers do not need to style the title
     * themselves.
     */
    val titleText: @Composable () -> Unit = {
        Text("کاغذدیواری چت", color = Color.White, fontWeight = FontWeight.Bold)
    }

    val nextIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowForward, "بستن", tint = Color.White)
    }
}
