package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class CreateClassActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            DubaiAppTheme {
                // Closes this screen when the class screen asks to go back
                val onBack = remember(this) {
                    { finish() }
                }
                // The remember call keyed on this activity keeps the same lambda across
                // recompositions, so the screen gets a stable callback.
                CreateClassScreen(onBack)
            }
        }
    }
}
