/*
 * Activity whose only content is the Compose AddLocationScreen; when the screen requests back
 * navigation, the activity finishes itself.
 */
package net.evlania.dubaiapp.ui.theme

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class AddLocationActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AddLocationScreen(onNavigateBack = { finish() })
        }
    }
}
