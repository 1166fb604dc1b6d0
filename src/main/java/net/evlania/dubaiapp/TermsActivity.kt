/*
 * Shows the terms and conditions screen. TermsActivity sets its content to TermsScreen inside the
 * app theme. TermsScreen lays out a scaffold with a titled top bar and a back button, then hands
 * the scaffold's padding to termsContent for the body. The back action comes in as a lambda, which
 * the activity supplies as finish().
 */
package net.evlania.dubaiapp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TermsScreen(onNavigateBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("مقررات و شرایط") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { paddingValues ->
        ComposableSingletonsTermsActivityKt.termsContent(paddingValues)
    }
}

/**
 * Activity for displaying Terms & Conditions
 */
class TermsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                TermsScreen(
                    onNavigateBack = { finish() }
                )
            }
        }
    }
}
