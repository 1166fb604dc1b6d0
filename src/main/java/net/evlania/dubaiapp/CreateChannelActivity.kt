/*
 * Opens the channel-creation form: the activity shows CreateChannelScreen inside DubaiAppTheme
 * with dynamic color off, and that screen is CreateGroupScreen with its channel flag set.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class CreateChannelActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            DubaiAppTheme(dynamicColor = false) {
                CreateChannelScreen()
            }
        }
    }
}

/** The create-channel screen: the create-group screen in its channel form. */
@androidx.compose.runtime.Composable
fun CreateChannelScreen() {
    // Every id stays empty, so the group screen runs in create mode with channel wording.
    CreateGroupScreen(fromCreateChannel = true)
}
