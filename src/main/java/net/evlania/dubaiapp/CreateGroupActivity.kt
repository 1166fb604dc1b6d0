package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class CreateGroupActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read extras — missing strings fall back to empty
        val selectedChannelId   = intent.getStringExtra("channelId")   ?: ""
        val selectedChannelName = intent.getStringExtra("channelName") ?: ""
        // Missing and explicitly empty extras both reach the screen as an empty string, so the
        // screen cannot tell them apart.
        val initialGroupId      = intent.getStringExtra("groupId")     ?: ""
        val initialGroupName    = intent.getStringExtra("groupName")   ?: ""
        // Both flags default to false when absent. All extras are read once, before setContent,
        // and passed in as plain values.
        val fromCreateChannel   = intent.getBooleanExtra("createChannel", false)
        val removeMode          = intent.getBooleanExtra("removeMode", false)

        setContent {
            DubaiAppTheme {
                CreateGroupScreen(
                    selectedChannelId   = selectedChannelId,
                    selectedChannelName = selectedChannelName,
                    initialGroupId      = initialGroupId,
                    initialGroupName    = initialGroupName,
                    fromCreateChannel   = fromCreateChannel,
                    removeMode          = removeMode
                )
            }
        }
    }
}
