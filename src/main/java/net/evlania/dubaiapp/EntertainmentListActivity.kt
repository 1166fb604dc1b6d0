package net.evlania.dubaiapp

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class EntertainmentListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the title falls back to empty rather than null.
        val title = intent.getStringExtra("title") ?: ""
        setContent {
            DubaiAppTheme {
                EntertainmentListScreen(title)
            }
        }
    }
}
