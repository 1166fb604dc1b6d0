/*
 * Hosts the Compose profile screen full-screen inside DubaiAppTheme, passing it whether the
 * launching intent set the fromConversations flag.
 */
package net.evlania.dubaiapp.ui.theme

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

class UserProfileActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An intent that lacks this extra yields false, so a plain launch gives the screen false.
        val fromConversations = intent.getBooleanExtra("fromConversations", false)

        setContent {
            DubaiAppTheme {
                // The Surface fills the window and paints the theme background behind the screen.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    UserProfileScreen(
                        fromConversations = fromConversations
                    )
                }
            }
        }
    }
}
