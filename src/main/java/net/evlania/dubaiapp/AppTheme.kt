package net.evlania.dubaiapp

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/** The app theme under the name CarActivity calls it by. */
@Composable
fun AppTheme(darkTheme: Boolean, content: @Composable () -> Unit) =
    DubaiAppTheme(darkTheme = darkTheme, content = content)

/** Plain text in the app's style, as CarScreen's top bar calls it. */
@Composable
fun AppText(text: String, fontSize: TextUnit) = Text(text = text, fontSize = fontSize)
