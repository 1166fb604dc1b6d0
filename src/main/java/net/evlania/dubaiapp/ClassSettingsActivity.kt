package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class ClassSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent text extras become empty strings rather than null.
        val classId = intent.getStringExtra("classId") ?: ""
        val className = intent.getStringExtra("className") ?: ""
        val classDescription = intent.getStringExtra("classDescription") ?: ""
        // A missing whoCanPost means everyone may post; a missing classType means private.
        val whoCanPost = intent.getStringExtra("whoCanPost") ?: "all"
        val classType = intent.getStringExtra("classType") ?: "private"

        setContent {
            DubaiAppTheme {
                ClassSettingsScreen(
                    classId,
                    className,
                    classDescription,
                    whoCanPost,
                    classType,
                    { finish() }
                )
            }
        }
    }
}
