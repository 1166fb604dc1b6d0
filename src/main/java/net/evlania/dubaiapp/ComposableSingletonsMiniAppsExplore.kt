/*
 * Keeps a 28dp loading spinner and a button-style label as top-level composable values, each built
 * once and reused on every recomposition.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val miniAppsLoadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(28.dp))
}

/**
 * The RowScope receiver lets this be passed directly as a Material3 Button's content lambda.
 */
internal val miniAppsOpenButtonLabel: @Composable RowScope.() -> Unit = {
    Text("\u0628\u0627\u0632 \u06A9\u0631\u062F\u0646", color = Color.White, fontSize = 12.sp)
}
