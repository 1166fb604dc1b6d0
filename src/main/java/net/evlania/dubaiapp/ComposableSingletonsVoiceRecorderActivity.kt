/*
 * Holds a single delete icon lambda, built once, whose tint is read from the current MaterialTheme
 * error colour each time it is composed.
 */
package net.evlania.dubaiapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object ComposableSingletonsVoiceRecorderActivity {

    val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            contentDescription = "حذف",
            tint = MaterialTheme.colorScheme.error
        )
    }
}
