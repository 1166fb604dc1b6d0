package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.io.File
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class ChannelPreviewVideoActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoPath = intent.getStringExtra("VIDEO_PATH") ?: ""
        // Finishes before setContent when the path is empty or names no existing file, so the
        // screen never receives it.
        if (videoPath.isEmpty() || !File(videoPath).exists()) { finish(); return }
        val channelName = intent.getStringExtra("CHANNEL_NAME") ?: ""
        val caption     = intent.getStringExtra("CAPTION") ?: ""
        // POST_TIME is 0 when the extra is absent.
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
