package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class ChannelSettingsActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the screen always gets non-null values.
        val channelId = intent.getStringExtra("channelId") ?: ""
        val channelName = intent.getStringExtra("channelName") ?: ""
        val channelDescription = intent.getStringExtra("channelDescription") ?: ""
        // An absent channel type is treated as private.
        val channelType = intent.getStringExtra("channelType") ?: "private"

        setContent {
            DubaiAppTheme {
                // Keyed on the activity, so recompositions reuse the same back callback.
                val onBackClick = remember(this) {
                    {
                        finish()
                    }
                }
                ChannelSettingsScreen(
                    channelId = channelId,
                    channelName = channelName,
                    channelDescription = channelDescription,
                    channelType = channelType,
                    onBackClick = onBackClick
                )
            }
        }
    }
}
