package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.AdCreationProcess
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class AddLocationActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                // The ad creation flow signals completion through this callback, which ends this
                // activity.
                AdCreationProcess {
                    finish()
                }
            }
        }
    }
}
