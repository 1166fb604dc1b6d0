/*
 * Holds composable lambdas for a map screen as fields of a singleton object, so each is created
 * once and every use shares the same instance. One wraps MapScreen in DubaiAppTheme. The rest draw
 * titles, labels and icons whose content descriptions are there for accessibility services.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

// FILE: ComposableSingletonsMapActivity.kt

object ComposableSingletonsMapActivity {
    /**
     * Only `lambda$340230954` below uses this, passing it as the theme's content.
     */
    internal val `lambda$_529608202`: @Composable () -> Unit = {
        MapScreen()
    }

    // Theme flags are left at their defaults
    internal val `lambda$340230954`: @Composable () -> Unit = {
        DubaiAppTheme(content = `lambda$_529608202`)
    }

    internal val `lambda$_822527621`: @Composable () -> Unit = {
        Text(text = "نقشه")
    }

    internal val `lambda$_821717797`: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "بازگشت")
    }

    internal val `lambda$455593548`: @Composable () -> Unit = {
        Icon(Icons.Default.Category, contentDescription = "دسته\u200cبندی")
    }

    internal val `lambda$_1033689004`: @Composable () -> Unit = {
        Icon(Icons.Default.MyLocation, contentDescription = "موقعیت من")
    }

    internal val `lambda$1657274419`: @Composable () -> Unit = {
        Icon(Icons.Default.Home, contentDescription = "دبی")
    }

    /**
     * The bold weight marks this text as a heading, unlike the plain Text lambdas here.
     */
    internal val `lambda$_1533246326`: @Composable () -> Unit = {
        Text(text = "انتخاب دسته\u200cبندی", fontWeight = FontWeight.Bold)
    }

    /**
     * The RowScope receiver means this only fits row-scoped content slots, such as a Material3
     * Button's content.
     */
    internal val `lambda$_721073103`: @Composable RowScope.() -> Unit = {
        Text(text = "بستن")
    }

}
