package net.evlania.dubaiapp

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class GroupJoinActivity : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
                                super.onCreate(savedInstanceState)
                                                        // token comes from the link's last path segment, else from the invite_token extra
                                                                                val data: Uri? = intent?.data
                                // If the link has no path segment, the extra is tried instead.
                                // With neither, the screen gets an empty token, never null.
                                val token = (data?.lastPathSegment ?: intent?.getStringExtra("invite_token") ?: "")
                                setContent { DubaiAppTheme { GroupJoinScreen(token) } }
        }
}
