/*
 * Shared Compose lambdas that draw the back, refresh and retry icons. Each one is built once at
 * top level, so callers can pass the same instance into icon or button slots.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val backIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowBack, "Back")
}

val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, "Refresh")
}

/**
 * This uses the same Refresh glyph as refreshIcon, but it is labeled Retry and enlarged to 32 dp.
 */
val retryIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, "Retry", Modifier.size(32.dp))
}
