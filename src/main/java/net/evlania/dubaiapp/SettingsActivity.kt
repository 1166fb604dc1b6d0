/*
 * Hosts SettingsScreen inside DubaiAppTheme. The lambda passed to SettingsScreen calls finish(),
 * so whenever SettingsScreen invokes it, this activity closes.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class SettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                SettingsScreen {
                    finish()
                }
            }
        }
    }
}
