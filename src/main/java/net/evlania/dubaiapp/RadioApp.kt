/*
 * Shows the internet radio screen and keeps its play state in Compose state that RadioPlayer's
 * callbacks update. Meanwhile, a loop polls the station status. The button passes the current flag
 * and two setters to toggleRadio. Later player events (prepared, error, buffering) set the
 * loading, playing and error values the UI reads.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/** The radio screen's theme is the app's own. */
@Composable
fun RadioAppTheme(content: @Composable () -> Unit) = DubaiAppTheme(content = content)

/**
 * The internet radio: now playing and listeners from RadioApiService (asked again every 10 seconds),
 * and one play/stop button that toggles RadioPlayer.
 */
@Composable
fun RadioApp(radioPlayer: RadioPlayer, onProfile: () -> Unit) {
    // Starting from the player's own state means returning to the screen shows "stop" while a
    // stream is still running.
    var isPlaying by remember { mutableStateOf(radioPlayer.isPlaying()) }
    var isLoading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var status by remember { mutableStateOf<RadioStatus?>(null) }

    // The callbacks write into this composable's remembered state, so player events recompose the
    // screen. Keying on radioPlayer re-installs them if a different player is passed.
    DisposableEffect(radioPlayer) {
        radioPlayer.onPrepared = { isLoading = false; isPlaying = true; error = null }
        radioPlayer.onError = { msg -> isLoading = false; isPlaying = false; error = msg }
        // Buffering only drives the spinner while playing, so a late buffering event after stop
        // cannot bring the spinner back.
        radioPlayer.onBuffering = { buffering -> if (isPlaying) isLoading = buffering }
        // This call's result is the effect's dispose handler, run when the screen leaves
        // composition or the player changes.
        radioPlayerDisposable(radioPlayer)
    }

    LaunchedEffect(Unit) {
        // The loop ends only when the LaunchedEffect is cancelled as the screen leaves
        // composition.
        while (true) {
            // A null fetch keeps the last status shown instead of clearing it.
            RadioApiService.fetchStatus()?.let { status = it }
            delay(10_000)
        }
    }

    Box(Modifier.fillMaxSize().padding(16.dp)) {
        IconButton(onClick = onProfile, modifier = Modifier.align(Alignment.TopStart)) {
            Icon(Icons.Default.Person, contentDescription = "پروفایل")
        }
        Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("رادیو دبی", style = MaterialTheme.typography.headlineMedium)
            val s = status
            if (s == null) {
                Text("در حال دریافت وضعیت رادیو...")
            } else {
                // An empty title falls back to the file name, so something is always shown once a
                // status has arrived.
                Text(s.title.ifEmpty { s.filename }, style = MaterialTheme.typography.titleLarge)
                Text(s.artist)
                Text("شنوندگان: ${s.listeners}")
            }
            Spacer(Modifier.height(16.dp))
            if (isLoading) CircularProgressIndicator(Modifier.size(32.dp))
            // The old error is cleared before toggling, so a fresh failure is the only message
            // shown.
            Button(onClick = {
                error = null
                toggleRadio(radioPlayer, isPlaying, { isPlaying = it }, { isLoading = it })
            }) {
                Text(if (isPlaying) "توقف" else "پخش")
            }
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}
