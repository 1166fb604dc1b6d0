package net.evlania.dubaiapp.ui.theme

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

class BusinessListingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Get business data from Intent
        val businessTitle = intent.getStringExtra("title") ?: ""
        // Missing extras become empty strings, so the screen always receives non-null values.
        val businessSlug = intent.getStringExtra("slug") ?: ""
        
        setContent {
            // Keeps the device pixel density but forces fontScale to 1, so text ignores the user's
            // system font-size setting.
            val originalDensity = LocalDensity.current
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = originalDensity.density,
                    fontScale = 1f
                )
            ) {
                DubaiAppTheme {
                    BusinessListingScreen(
                        businessTitle = businessTitle,
                        businessSlug = businessSlug
                    )
                }
            }
        }
    }
}
