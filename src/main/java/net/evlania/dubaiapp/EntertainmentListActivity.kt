/*
 * Shows one entertainment section as a Compose screen. The activity reads the title extra from the
 * intent that launched it and passes it to EntertainmentListScreen inside the app theme. The
 * screen's back arrow closes the hosting activity.
 */
package net.evlania.dubaiapp

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class EntertainmentListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives the top bar an empty title rather than null.
        val title = intent.getStringExtra("title") ?: ""
        setContent {
            DubaiAppTheme {
                EntertainmentListScreen(title)
            }
        }
    }
}

/** The list screen of one entertainment section: its title, a back arrow and the list's body. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntertainmentListScreen(title: String) {
    // The back arrow casts this context to ComponentActivity to finish it. If the composable is
    // hosted by anything else, the safe cast yields null and the tap does nothing.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(
                        onClick = { (context as? ComponentActivity)?.finish() },
                        content = `ComposableSingletons$EntertainmentListActivityKt`.`lambda$_1247150262`
                    )
                }
            )
        },
        content = `ComposableSingletons$EntertainmentListActivityKt`.`lambda$_350133831`
    )
}
