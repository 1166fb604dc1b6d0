package net.evlania.dubaiapp.ui.theme

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme

class MyBusinessesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Theme follows the system dark setting.
            DubaiAppTheme(darkTheme = isSystemInDarkTheme(), false) {
                // Back finishes this activity. Creating a business starts a new activity on top,
                // leaving this screen on the back stack.
                MyBusinessesScreen(
                    onBack = { finish() },
                    onCreateBusiness = { startActivity(Intent(this, net.evlania.dubaiapp.ui.theme.CreateBusinessActivity::class.java)) }
                )
            }
        }
    }
}
