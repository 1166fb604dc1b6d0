package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class AppActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hosts the Compose UI rooted at AppStandby, with no other activity state.
        setContent {
            AppStandby()
        }
    }
}
