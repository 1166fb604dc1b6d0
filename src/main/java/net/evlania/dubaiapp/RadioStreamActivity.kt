/*
 * Hosts the radio screen: it creates one RadioPlayer per activity instance, hands it to the
 * Compose UI, and releases it when the activity is destroyed.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class RadioStreamActivity : ComponentActivity() {

    private var radioPlayer: RadioPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The player is created before setContent, so the non-null assertion below holds.
        radioPlayer = RadioPlayer(this)

        setContent {
            RadioAppTheme {
                RadioApp(
                    radioPlayer = radioPlayer!!,
                    onProfile   = { finish() }
                )
            }
        }
    }

    override fun onDestroy() {
        radioPlayer?.release()
        super.onDestroy()
    }
}
