/*
 * Hosts AboutUsScreen inside the app theme and finishes the activity when the screen calls its
 * close callback.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class AboutUsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                AboutUsScreen {
                    finish()
                }
            }
        }
    }
}
