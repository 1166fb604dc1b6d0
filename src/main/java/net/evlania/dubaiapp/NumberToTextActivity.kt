/*
 * Activity that, when created, shows NumberToTextScreen as its Compose content.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class NumberToTextActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NumberToTextScreen()
        }
    }
}
