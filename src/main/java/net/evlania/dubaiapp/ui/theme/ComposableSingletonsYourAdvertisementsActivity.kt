/*
 * Holds fixed composable lambdas, each stored once in a val of one internal object, so callers can
 * reuse the same instance instead of building a new lambda on every recomposition. Each takes no
 * arguments and shows only an icon, a text or both. Four take a RowScope receiver so they fit
 * Row-scoped content slots. Colors come either from constants or from MaterialTheme, which is read
 * when the lambda composes.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$YourAdvertisementsActivityKt` {
    /**
     * The tint is read from MaterialTheme at composition time, so it follows whichever color
     * scheme is active rather than a fixed color.
     */
    internal val `lambda$1374301357`: @Composable () -> Unit = { Icon(Icons.Default.CloudDownload, "دریافت از سرور", tint = androidx.compose.material3.MaterialTheme.colorScheme.onSurface) }

    /**
     * Modifier and tint are passed by position after the description, so their order must match
     * Icon's parameter list; the size pins the icon at 24 dp.
     */
    internal val `lambda$1856459254`: @Composable () -> Unit = {
        Icon(
            androidx.compose.material.icons.Icons.Default.ArrowBack,
            "Back",
            androidx.compose.ui.Modifier.size(
                24.dp
            ),
            androidx.compose.material3.MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * The icon and label sit in one Row, vertically centered with 4 dp between them; both use
     * fixed white, so their contrast depends on the background the caller draws behind them.
     */
    internal val `lambda$1387181702`: @Composable () -> Unit = {
        Row(
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same string serves as the icon's content description and as the visible label.
            Icon(Icons.Default.VideoLibrary, "ویدیو", androidx.compose.ui.Modifier.size(14.dp), androidx.compose.ui.graphics.Color.White)
            Text("ویدیو", color = androidx.compose.ui.graphics.Color.White, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
        }
    }

    internal val `lambda$766220400`: @Composable () -> Unit = {
        Icon(
            androidx.compose.material.icons.Icons.Default.Edit, "Edit",
            tint = androidx.compose.ui.graphics.Color.White
        )
    }

    /**
     * The red tint is a constant rather than a theme color, so it stays the same in light and dark
     * schemes.
     */
    internal val `lambda$-975178087`: @Composable () -> Unit = { Icon(Icons.Default.Delete, "Delete", tint = androidx.compose.ui.graphics.Color.Red) }

    /**
     * The onPrimary text color assumes the text is drawn on a primary-colored surface.
     */
    internal val `lambda$-951683391`: @Composable () -> Unit =
        { Text("ویرایش منو", modifier = androidx.compose.ui.Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = androidx.compose.material3.MaterialTheme.colorScheme.onPrimary, style = androidx.compose.material3.MaterialTheme.typography.bodyMedium) }

    internal val `lambda$-781826066`: @Composable () -> Unit =
        { Icon(Icons.Default.Refresh, "Reload", androidx.compose.ui.Modifier.size(24.dp), androidx.compose.material3.MaterialTheme.colorScheme.onSurface) }

    internal val `lambda$341363654`: @Composable () -> Unit = { Text("تأیید حذف") }

    /**
     * The RowScope receiver lets this lambda, and the others typed the same way, be passed where a
     * Row-scoped slot is expected, which plain () -> Unit values cannot fill.
     */
    internal val `lambda$-1780200255`: @Composable RowScope.() -> Unit = {
        Text("لغو")
    }

    internal val `lambda$-1903481921`: @Composable RowScope.() -> Unit = {
        Text("حذف", color = androidx.compose.ui.graphics.Color.Red)
    }

    internal val `lambda$-1093934329`: @Composable () -> Unit = { Text("خطا") }

    internal val `lambda$-1755523802`: @Composable () -> Unit =
        { Text("لطفاً اتصال اینترنت خود را بررسی کنید.") }

    internal val `lambda$-1744479161`: @Composable () -> Unit = { Text("آیا مطمئن هستید که می\u200cخواهید این آگهی را حذف کنید؟") }

    internal val `lambda$682500270`: @Composable RowScope.() -> Unit = {
        Text("باشه")
    }
}
