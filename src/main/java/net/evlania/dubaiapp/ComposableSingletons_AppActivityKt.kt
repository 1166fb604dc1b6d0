/*
 * Holds prebuilt composable lambdas: Persian text labels for titles and buttons, Material icons
 * for toolbar actions, and a chain that wraps the root screen. The RowScope lambdas fill button
 * rows, the plain ones fill title or icon slots, and the ColumnScope one fills an expanded search
 * area. The root chain runs outward from AppFolderScreen inside a full-size Surface, inside
 * DubaiAppTheme, inside a density override. Each value is built once when the object initializes,
 * so every caller reuses the same lambda instance.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Fields reference each other only inside lambda bodies, so those lookups happen at composition
 * time, after the object has finished initializing.
 */
internal object ComposableSingletons_AppActivityKt {
    internal val `lambda$_1618830323`: @Composable () -> Unit = {
        Text(text = "اپلیکیشن\u200cها")
    }

    /**
     * Receives RowScope because it is the content slot of a button, whose children are laid out in
     * a row.
     */
    internal val `lambda$_1157729275`: @Composable RowScope.() -> Unit = {
        Text(text = "تلاش مجدد")
    }

    internal val `lambda$_981740129`: @Composable RowScope.() -> Unit = {
        Text(text = "حذف")
    }

    internal val `lambda$407553885`: @Composable RowScope.() -> Unit = {
        Text(text = "لغو")
    }

    /**
     * The icon has no content description because the text after it already names the action; the
     * 8dp spacer separates the two.
     */
    internal val `lambda$_1515349375`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Download,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "دانلود")
    }

    /**
     * A smaller 12sp label; under the density override below, 12sp stays 12 × density pixels
     * whatever the system font size.
     */
    internal val `lambda$1566239551`: @Composable RowScope.() -> Unit = {
        Text(text = "دانلود", fontSize = 12.sp)
    }

    internal val `lambda$148088632`: @Composable () -> Unit = {
        Text(text = "حذف اپلیکیشن")
    }

    // The search bar shows no content when expanded
    internal val `lambda$1047456699`: @Composable ColumnScope.() -> Unit = {
    }

    /**
     * Icon-only actions carry a content description, since no visible text labels them.
     */
    internal val `lambda$_1357863347`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Apps,
            contentDescription = "اضافه کردن"
        )
    }

    internal val `lambda$1869009945`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = "بازخوانی"
        )
    }

    internal val `lambda$_1375640480`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = "جستجو"
        )
    }

    internal val `lambda$939159746`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "بازگشت"
        )
    }

    /**
     * Sized to 20dp and tinted with the theme's primary color, which is read from whichever
     * MaterialTheme encloses it.
     */
    internal val `lambda$1968433336`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Download,
            contentDescription = "دانلود",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val `lambda$946193217`: @Composable () -> Unit = {
        Text(text = "جستجو...")
    }

    internal val `lambda$719649009`: @Composable () -> Unit = {
        AppFolderScreen()
    }

    /**
     * The Surface fills the screen with the background color, so any area AppFolderScreen leaves
     * empty still shows the theme background.
     */
    internal val `lambda$_660815658`: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = `lambda$719649009`
        )
    }

    /**
     * Placing the theme outside the Surface means the colorScheme read there comes from
     * DubaiAppTheme.
     */
    internal val `lambda$636733706`: @Composable () -> Unit = {
        DubaiAppTheme(content = `lambda$_660815658`)
    }

    // Keeps the screen density but pins the font scale to 1, ignoring the system text size
    internal val `lambda$340055498`: @Composable () -> Unit = {
        val density: Density = LocalDensity.current
        CompositionLocalProvider(
            LocalDensity provides Density(density.density, fontScale = 1F),
            content = `lambda$636733706`,
        )
    }
}
