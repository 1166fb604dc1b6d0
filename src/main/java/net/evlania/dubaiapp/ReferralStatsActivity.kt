/*
 * Hosts ReferralStatsScreen in the app theme on a full-size background Surface, and passes
 * finish() as its back action, so leaving the screen closes this activity.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class ReferralStatsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // The screen receives only the back callback and no data from this activity's
                    // intent.
                    ReferralStatsScreen(onBack = { finish() })
                }
            }
        }
    }
}
