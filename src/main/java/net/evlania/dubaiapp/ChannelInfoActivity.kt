package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class ChannelInfoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the screen never receives null ids.
        val groupId = intent.getStringExtra("groupId") ?: ""
        val myMobile = intent.getStringExtra("myMobile") ?: ""
        setContent {
            DubaiAppTheme {
                // The close callback finishes this activity.
                net.evlania.dubaiapp.ChannelInfoScreen(groupId, myMobile) { finish() }
            }
        }
    }
}
