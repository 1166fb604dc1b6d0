package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class GroupSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id rather than stopping the activity, so the screen
        // still opens with nothing to identify the group.
        val groupId = intent.getStringExtra("groupId") ?: ""
        val groupName = intent.getStringExtra("groupName") ?: ""
        val groupDescription = intent.getStringExtra("groupDescription") ?: ""
        // Absent extras fall back to "all" posters and a "private" group type.
        val whoCanPost = intent.getStringExtra("whoCanPost") ?: "all"
        val groupType = intent.getStringExtra("groupType") ?: "private"
        setContent {
            DubaiAppTheme {
                GroupSettingsScreen(
                    groupId = groupId,
                    initialGroupName = groupName,
                    initialDescription = groupDescription,
                    initialWhoCanPost = whoCanPost,
                    initialGroupType = groupType,
                    onClose = { finish() }
                )
            }
        }
    }
}
