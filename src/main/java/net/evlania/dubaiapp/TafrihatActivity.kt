package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Stored as top-level vals so every composition gets the same lambda instance, and callers can
 * pass them without creating a new lambda each time.
 */
private val themeContent: @Composable () -> Unit = {}

/**
 * Whatever themeContent emits is drawn inside DubaiAppTheme, so MaterialTheme lookups there
 * resolve to the app theme.
 */
private val themedContent: @Composable () -> Unit = {
    DubaiAppTheme(
        content = themeContent,
    )
}

/**
 * Keeps the surrounding screen density but pins fontScale to 1.0, so sp text inside ignores the
 * system font-size setting. LocalDensity.current is read before the new value is provided, so it
 * still holds the outer density.
 */
private val densityContent: @Composable () -> Unit = {
    CompositionLocalProvider(
        androidx.compose.ui.platform.LocalDensity provides
            Density(
                density = LocalDensity.current.density,
                fontScale = 1.0f,
            ),
        content = themedContent,
    )
}

private val nightDayLabel: @Composable () -> Unit = {
    Text(
        "شبانه‌روزی",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodySmall,
    )
}

private val holidayLabel: @Composable () -> Unit = {
    Text(
        "امروز تعطیل است",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodySmall,
    )
}

private val openLabel: @Composable () -> Unit = {
    Text(
        "باز است",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodySmall,
    )
}

private val backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Back")
}

private val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, "Refresh")
}

/**
 * Typed as RowScope receivers to match the content slot of Material3 buttons, which lay out their
 * content in a Row.
 */
private val closeButtonText: @Composable RowScope.() -> Unit = {
    Text("بستن")
}

private val optionsLabel: @Composable () -> Unit = {
    Text("گزینه‌ها")
}

private val editButtonText: @Composable RowScope.() -> Unit = {
    Text("ویرایش")
}

private val deleteButtonText: @Composable RowScope.() -> Unit = {
    Text("حذف")
}

private val emptyContent: @Composable () -> Unit = {}

private val confirmDeleteLabel: @Composable () -> Unit = {
    Text("تایید حذف")
}

private val deleteConfirmText: @Composable () -> Unit = {
    Text("آیا از حذف این آیتم اطمینان دارید؟")
}

private val yesButtonText: @Composable RowScope.() -> Unit = {
    Text("بله")
}

private val noButtonText: @Composable RowScope.() -> Unit = {
    Text("خیر")
}

private val videoLabelRow: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Sized at 12dp so the icon sits next to the labelSmall text.
        Icon(
            Icons.Default.VideoLibrary,
            "ویدیو",
            modifier = Modifier.size(12.dp),
            tint = Color.White,
        )
        Text(
            "ویدیو",
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Keeps the bodySmall style but fixes the size at 10sp.
 */
private val timeCalcButtonText: @Composable RowScope.() -> Unit = {
    Text(
        "محاسبه زمان رسیدن",
        style =
            MaterialTheme.typography.bodySmall.copy(
                fontSize = 10.sp,
            ),
    )
}

private val websiteIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Public,
        "Website",
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.secondary,
    )
}

/**
 * Spelled with a hamza, unlike confirmDeleteLabel, so the two render different text.
 */
private val confirmDeleteLabelAlt: @Composable () -> Unit = {
    Text("تأیید حذف")
}

private val yesButtonTextAlt: @Composable RowScope.() -> Unit = {
    Text("بله")
}

private val noButtonTextAlt: @Composable RowScope.() -> Unit = {
    Text("خیر")
}
