/*
 * Reads the mobile, username and avatar path extras from the launching intent and shows them in
 * UserInfoScreen inside the app theme.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class UserInfoActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so UserInfoScreen always receives non-null
        // values.
        val mobile = intent.getStringExtra("mobile") ?: ""
        val username = intent.getStringExtra("username") ?: ""
        val avatarPath = intent.getStringExtra("avatarPath") ?: ""

        setContent {
            DubaiAppTheme {
                UserInfoScreen(mobile, username, avatarPath)
            }
        }
    }
}
