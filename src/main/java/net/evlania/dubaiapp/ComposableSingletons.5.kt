/*
 * Holds fixed composable lambdas: a home tab preview whose callbacks do nothing, and the back,
 * print and share contents for an image viewer. Each lambda is built once and reused wherever it
 * is referenced.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$HomeTabScreenKt` {
    // Home tab with every callback left as a no-op.
    internal val `lambda$-1786990481`: @Composable () -> Unit = {
        HomeTabScreen(
            0f,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }
}

internal object `ComposableSingletons$ImageViewerActivityKt` {
    /**
     * The tint comes from the theme's onBackground color, so the arrow follows light or dark theme
     * changes.
     */
    internal val `lambda$-1766665620`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "بازگشت",
            tint = MaterialTheme.colorScheme.onBackground,
        )
    }

    /**
     * The RowScope receiver places the icon and text side by side. The 8 dp end padding separates
     * the icon from its label.
     */
    internal val `lambda$-1987033905`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Print,
            contentDescription = "پرینت",
            modifier = Modifier.padding(end = 8.dp),
        )
        Text(text = "پرینت")
    }

    /**
     * Uses the same layout as the print content. The content description repeats the visible
     * label.
     */
    internal val `lambda$-898801530`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "اشتراک‌گذاری",
            modifier = Modifier.padding(end = 8.dp),
        )
        Text(text = "اشتراک‌گذاری")
    }
}
