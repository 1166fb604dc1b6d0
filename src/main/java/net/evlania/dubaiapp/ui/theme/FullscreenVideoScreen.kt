/*
 * Plays a list of video URIs full screen, building one ExoPlayer for the URI at currentIndex and a
 * new one whenever that URI changes. The playlist is snapshot state seeded from videoList, and its
 * contents can be replaced later through the handler passed to onPlaylistUpdate. currentIndex,
 * isPlaying, isBuffering and showControls are shared by the composable, its buttons and
 * VideoPlayerListener, which reports buffering, playback and the end of each video. Save and share
 * run in coroutines from rememberCoroutineScope, and each has its own flag that blocks a second
 * start while one is running.
 */
package net.evlania.dubaiapp.ui.theme

import android.net.Uri
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.MusicService

/**
 * The player screen of FullscreenVideoActivity: one ExoPlayer per shown video of [videoList],
 * with play/pause, ±10 s, previous/next, rotate, lock, and (for server videos) save to gallery
 * and share. Background music is paused while a video plays.
 */
@Composable
fun FullscreenVideoScreen(
    videoList: List<String>,
    startIndex: Int,
    onClose: () -> Unit,
    onToggleOrientation: () -> Unit,
    fromAnimation: Boolean,
    isNetworkAvailable: Boolean,
    enableLoop: Boolean,
    isLocal: Boolean,
    onPlaylistUpdate: (((List<String>) -> Unit)) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A snapshot copy of videoList, so replacing its contents from the update handler recomposes
    // the screen. remember has no key, so a new videoList passed in later is not picked up here.
    val playlist = remember { mutableStateListOf<String>().apply { addAll(videoList) } }
    // Clamped to a valid index: startIndex 7 with 3 videos gives 2, -1 gives 0, and an empty list
    // gives 0, which is never read because the Box returns early.
    var currentIndex by remember { mutableIntStateOf(startIndex.coerceIn(0, maxOf(0, videoList.size - 1))) }
    var isLocked by remember { mutableStateOf(false) }
    // Starts true because every player below is built with playWhenReady set.
    val isPlaying = remember { mutableStateOf(true) }
    val isBuffering = remember { mutableStateOf(false) }
    val showControls = remember { mutableStateOf(true) }
    val isDownloading = remember { mutableStateOf(false) }
    // The share download writes this value. The progress bar below shows it while either share or
    // gallery save runs, but only the share call is given it.
    val downloadProgress = remember { mutableStateOf(0f) }
    val savingToGallery = remember { mutableStateOf(false) }

    // The TV auto-refresh hands a new playlist in through this callback.
    LaunchedEffect(Unit) {
        // Registers the handler once for the life of the screen. A new list replaces the old one
        // in place, and the index resets to 0 only when it falls outside the new list: index 4
        // with a new list of 3 becomes 0.
        onPlaylistUpdate { newList ->
            playlist.clear()
            playlist.addAll(newList)
            if (currentIndex >= playlist.size) currentIndex = 0
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Only the black background is drawn while the playlist is empty, so
        // playlist[currentIndex] is never read on an empty list.
        if (playlist.isEmpty()) return@Box
        val videoUri = playlist[currentIndex]
        // Keyed on the URI, so moving to an index with a different URI builds a fresh player. The
        // effect keyed on the old player is then disposed along with it.
        val exoPlayer = remember(videoUri) {
            ExoPlayer.Builder(context).build().apply {
                setMediaItem(MediaItem.fromUri(videoUri))
                prepare()
                playWhenReady = true
            }
        }
        // Runs once for each player. It pauses background music, resets the play state, and
        // attaches a listener whose end-of-video handler moves to the next index, or wraps to 0
        // only when enableLoop is set. isSingleVideo is taken from the playlist size at this
        // moment.
        DisposableEffect(exoPlayer) {
            MusicService.pauseForVideo()
            isPlaying.value = true
            val listener = VideoPlayerListener(
                isSingleVideo = playlist.size == 1,
                exoPlayer = exoPlayer,
                onVideoEnded = {
                    if (currentIndex < playlist.size - 1) currentIndex++ else if (enableLoop) currentIndex = 0
                },
                enableLoop = enableLoop,
                isBuffering = isBuffering,
                isPlaying = isPlaying,
                showControls = showControls,
                videoUri = videoUri
            )
            exoPlayer.addListener(listener)
            PlayerDisposable(exoPlayer, listener)
        }
        // Keyed on the URI alone, so its disposal runs every time the shown video changes,
        // separately from the player cleanup.
        DisposableEffect(videoUri) { VideoDisposeLogger(videoUri) }

        // update runs again on recomposition, so a player built for the next video is attached to
        // the same SurfaceView. Taps toggle the controls, except while the screen is locked.
        AndroidView(
            factory = { ctx -> SurfaceView(ctx) },
            update = { view -> exoPlayer.setVideoSurfaceView(view) },
            modifier = Modifier
                .fillMaxSize()
                .clickable { if (!isLocked) showControls.value = !showControls.value }
        )
        if (isBuffering.value) {
            CircularProgressIndicator(color = Color.White, modifier = Modifier.align(Alignment.Center))
        }
        // The warning appears only for remote videos without a connection, because local files
        // play without a network.
        if (!isNetworkAvailable && !isLocal) {
            Text("اتصال اینترنت برقرار نیست", color = Color.White, modifier = Modifier.align(Alignment.TopCenter).padding(top = 56.dp))
        }

        // While locked, only the unlock button is drawn and taps on the video do nothing, so the
        // other controls cannot be hit by accident.
        if (isLocked) {
            IconButton(onClick = { isLocked = false }, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Default.LockOpen, "Unlock Controls", tint = Color.White)
            }
        } else if (showControls.value) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                Row(
                    modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onClose, content = fullscreenBackIcon)
                    Text(
                        text = Uri.decode(Uri.parse(videoUri).lastPathSegment ?: videoUri),
                        color = Color.White,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    // Save and share appear only for server videos. Each flag is set before the
                    // launch, so repeated taps do nothing while a job runs. The flag is passed
                    // into the called function, which is then in charge of clearing it.
                    if (!isLocal) {
                        IconButton(onClick = {
                            if (!savingToGallery.value) {
                                savingToGallery.value = true
                                scope.launch(Dispatchers.Main) { saveVideoToGalleryCoroutine(context, videoUri, savingToGallery) }
                            }
                        }) { Icon(Icons.Default.Download, "Save to Gallery", tint = Color.White) }
                        IconButton(onClick = {
                            if (!isDownloading.value) {
                                isDownloading.value = true
                                downloadProgress.value = 0f
                                scope.launch(Dispatchers.Main) { shareDownloadedVideo(context, videoUri, downloadProgress, isDownloading) }
                            }
                        }) { Icon(Icons.Default.Share, "Share Video", tint = Color.White) }
                    }
                    // Rotation is hidden when the screen was opened from an animation.
                    if (!fromAnimation) IconButton(onClick = onToggleOrientation, content = rotateScreenIcon)
                    IconButton(onClick = { isLocked = true }, content = lockIcon)
                }
                if (isDownloading.value || savingToGallery.value) {
                    LinearProgressIndicator(progress = { downloadProgress.value }, modifier = Modifier.fillMaxWidth())
                }
                Row(
                    modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Previous and next only change the index. The player for the new URI comes
                    // from the remember keyed on videoUri.
                    IconButton(onClick = { if (currentIndex > 0) currentIndex-- }, enabled = currentIndex > 0, content = previousVideoIcon)
                    // Seeks back 10 s, but never below 0: from 4,000 ms it goes to 0, and from
                    // 25,000 ms it goes to 15,000 ms.
                    IconButton(onClick = { exoPlayer.seekTo((exoPlayer.currentPosition - 10_000).coerceAtLeast(0)) }, content = backward10Icon)
                    // The flag is flipped after the player call, so the icon always shows the
                    // action the next tap will take.
                    IconButton(onClick = {
                        if (isPlaying.value) exoPlayer.pause() else exoPlayer.play()
                        isPlaying.value = !isPlaying.value
                    }) {
                        if (isPlaying.value) Icon(Icons.Default.Pause, "Pause", tint = Color.White)
                        else Icon(Icons.Default.PlayArrow, "Play", tint = Color.White)
                    }
                    IconButton(onClick = { exoPlayer.seekTo(exoPlayer.currentPosition + 10_000) }, content = forward10Icon)
                    IconButton(
                        onClick = { if (currentIndex < playlist.size - 1) currentIndex++ },
                        enabled = currentIndex < playlist.size - 1,
                        content = nextVideoIcon
                    )
                }
            }
        }
    }
}
