/*
 * Holds fixed text, icon and button-label composables as top-level values, so each lambda is built
 * once and all callers share it. The labels take a RowScope receiver to fit Material3 button
 * content slots, while the others suit title or icon slots.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Contains the static lambdas used in `@Composable` functions in `DownloadActivity.kt`.
 */
internal val downloadText: @Composable () -> Unit = {
    Text("\u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627")
}

// The layout is right-to-left, so the forward arrow acts as the back button.
internal val arrowForwardIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowForward, "\u0628\u0631\u06af\u0634\u062a")
}

/**
 * Reads the secondary color from MaterialTheme each time it composes, so the tint follows the
 * surrounding theme, and the icon size stays fixed at 20 dp.
 */
internal val copyLinkIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = "\u06a9\u067e\u06cc \u0644\u06cc\u0646\u06a9 \u062f\u0627\u0646\u0644\u0648\u062f",
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.secondary
    )
}

internal val reopenButtonText: @Composable RowScope.() -> Unit = {
    Text("\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646")
}

internal val deleteOutlinedButtonText: @Composable RowScope.() -> Unit = {
    Text("\u062d\u0630\u0641")
}

internal val cancelOutlinedButtonText: @Composable RowScope.() -> Unit = {
    Text("\u0644\u063a\u0648")
}

/**
 * Its body matches deleteOutlinedButtonText, yet it is a separate lambda instance.
 */
internal val deleteTextButtonText: @Composable RowScope.() -> Unit = {
    Text("\u062d\u0630\u0641")
}
