/*
 * Shows a full-screen, black preview of a channel video post. The activity reads the video path,
 * channel name, caption and post time from its intent extras. It closes at once if the path is
 * empty or no file exists there. Otherwise it passes the values to ChannelPreviewVideoScreen,
 * whose close button finishes the activity. The screen stacks a header row, a VideoView that
 * starts once prepared, and then the caption and time label, each shown only when present.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.io.File
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChannelPreviewVideoActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoPath = intent.getStringExtra("VIDEO_PATH") ?: ""
        // This check runs before setContent, so a missing file never opens an empty player; return
        // skips the rest of onCreate after finish().
        if (videoPath.isEmpty() || !File(videoPath).exists()) { finish(); return }
        val channelName = intent.getStringExtra("CHANNEL_NAME") ?: ""
        val caption     = intent.getStringExtra("CAPTION") ?: ""
        // Defaults to 0L when the extra is absent, which later hides the time label.
        val postTime    = intent.getLongExtra("POST_TIME", 0L)
        setContent {
            DubaiAppTheme {
                ChannelPreviewVideoScreen(
                    videoPath   = videoPath,
                    channelName = channelName,
                    caption     = caption,
                    postTime    = postTime,
                    onClose     = { finish() }
                )
            }
        }
    }
}

/** How a channel video post will look: the channel's name, the video (played), its caption and time. */
@Composable
fun ChannelPreviewVideoScreen(videoPath: String, channelName: String, caption: String, postTime: Long, onClose: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "بستن", tint = Color.White) }
            // weight(1f) lets the name fill the row width left after the close button.
            Text(channelName, color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        }
        AndroidView(
            factory = { ctx ->
                VideoView(ctx).apply {
                    setVideoPath(videoPath)
                    // The controller is anchored to the VideoView itself, so its playback controls
                    // appear over the video.
                    setMediaController(MediaController(ctx).also { it.setAnchorView(this) })
                    // Playback starts on its own as soon as the file is prepared, with no tap
                    // needed.
                    setOnPreparedListener { start() }
                    // A file that can't be played just stays blank (no system error dialog over the preview).
                    setOnErrorListener { _, _, _ -> true }
                }
            },
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
        if (caption.isNotEmpty()) Text(caption, color = Color.White, modifier = Modifier.padding(12.dp))
        // Shows only hour and minute in 24-hour form with US digits; for example, a post made at
        // 14:05 local time shows 14:05.
        if (postTime > 0L) {
            Text(
                SimpleDateFormat("HH:mm", Locale.US).format(Date(postTime)),
                color = Color.LightGray, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
            )
        }
    }
}
