package net.evlania.dubaiapp

import android.os.Bundle
import android.preference.PreferenceManager

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import org.osmdroid.config.Configuration

class MapActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load OSMDroid configuration
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))
        // This is set before setContent builds the map; osmdroid sends this value as the
        // User-Agent for tile downloads.
        Configuration.getInstance().userAgentValue = packageName

        setContent {
            MapScreen()
        }
    }
}
