package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class AboutBioActivity : ComponentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike the other screens, this content has no DubaiAppTheme wrapper.
        setContent {
            AboutBioScreen()
        }
    }


}
