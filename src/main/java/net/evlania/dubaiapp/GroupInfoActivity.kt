package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class GroupInfoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the screen never receives null ids.
        val groupId  = intent.getStringExtra("groupId") ?: ""
        val myMobile = intent.getStringExtra("myMobile") ?: ""
        setContent {
            DubaiAppTheme {
                // The lambda lets the screen close this activity.
                GroupInfoScreen(groupId, myMobile, { finish() })
            }
        }
    }
}
