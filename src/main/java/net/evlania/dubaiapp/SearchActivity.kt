package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class SearchActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is SearchScreen alone, without the DubaiAppTheme wrapper the settings screen
        // uses.
        setContent {
            SearchScreen()
        }
    }
}
