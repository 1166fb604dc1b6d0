package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class DownloadAdvertisementsActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                // Fills the window so the theme background shows behind the whole screen.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Back from the screen finishes this activity, returning to the previous one
                    // in the task, with no result passed back.
                    DownloadAdvertisementsScreen(
                        onBackPressed = { finish() }
                    )
                }
            }
        }
    }
}
