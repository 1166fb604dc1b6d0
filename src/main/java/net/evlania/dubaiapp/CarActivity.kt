package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme

class CarActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
             // Follows the system theme rather than the app setting.
             val darkTheme = isSystemInDarkTheme()

            AppTheme(darkTheme = darkTheme) {
                // Back only finishes this activity and leaves no result.
                CarScreen(
                    onBack = { finish() }
                )
            }
        }
    }
}
