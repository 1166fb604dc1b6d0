package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MyStoriesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All UI lives in MyStoriesScreen, and the activity keeps no state of its own.
        setContent {
            MyStoriesScreen()
        }
    }
}
