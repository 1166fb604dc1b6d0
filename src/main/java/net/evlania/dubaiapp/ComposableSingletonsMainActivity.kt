/*
 * Holds reusable Compose content as single shared lambda instances: text labels and icons for
 * button rows and dialog titles, an empty slot, and calls that render MyApp and CustomTopAppBar
 * with placeholder arguments. Each field is created once when the object loads, so every reader
 * gets the same instance.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsMainActivity {
    @JvmField
    val lambda21989199: @Composable RowScope.() -> Unit = { Text("به\u200cروزرسانی") }

    @JvmField
    val lambda266896896: @Composable RowScope.() -> Unit = { Text("بعداً") }

    /**
     * Unlike the button labels, this title has no RowScope receiver, so it fits slots that expect
     * plain composable content.
     */
    @JvmField
    val lambda1342011845: @Composable () -> Unit = { Text("نسخه جدید موجود است", fontWeight = FontWeight.Bold) }

    /**
     * Renders nothing, for slots that must be filled but should stay blank.
     */
    @JvmField
    val lambda1325550259: @Composable () -> Unit = {  }

    @JvmField
    val lambda2027385279: @Composable () -> Unit = { Icon(Icons.Default.Close, "Close") }

    @JvmField
    val lambda1770048246: @Composable () -> Unit = { Icon(Icons.Default.MyLocation, "Current Location") }

    @JvmField
    val lambda1540497851: @Composable () -> Unit = { Icon(Icons.Default.MyLocation, "My Location") }

    @JvmField
    val lambda342889864: @Composable RowScope.() -> Unit = { Text("تایید مکان") }

    @JvmField
    val lambda1520049290: @Composable RowScope.() -> Unit = { Text("لغو") }

    /**
     * Every argument is an empty lambda passed by position, so changes to MyApp's parameter order
     * or count must be matched here.
     */
    @JvmField
    val lambda1566693975: @Composable () -> Unit = { MyApp({}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}) }

    /**
     * Uses a default-constructed WeatherData and a no-op second argument.
     */
    @JvmField
    val lambda504246030: @Composable () -> Unit = { CustomTopAppBar(WeatherData(), {}) }
}
