package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Activity for displaying Terms & Conditions
 */
class TermsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                // The back click calls finish(), closing this activity and returning to the
                // previous screen on the back stack.
                TermsScreen(
                    onNavigateBack = { finish() }
                )
            }
        }
    }
}
