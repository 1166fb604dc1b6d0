package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class TafrihatActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to empty strings, so the screen always gets non-null values.
        val title = intent.getStringExtra("title") ?: ""
        val categorySlug = intent.getStringExtra("categorySlug") ?: ""
        setContent {
            // Keeps the device's pixel density but pins fontScale to 1. Text then ignores the
            // system font size setting.
            val modifiedDensity = Density(
                density = LocalDensity.current.density,
                fontScale = 1.0f
            )
            CompositionLocalProvider(LocalDensity provides modifiedDensity) {
                DubaiAppTheme { TafrihatScreen(title, categorySlug) }
            }
        }
    }
}
