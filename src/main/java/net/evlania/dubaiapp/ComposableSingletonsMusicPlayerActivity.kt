/*
 * Holds one shared instance of each small piece of Compose content used by the music player
 * screen: toolbar icons, dialog titles, button labels and a search hint. Every composition reuses
 * the same lambda object instead of building a new one. The `composableLambdaInstance` entries
 * wrap their bodies with a fixed integer key that the runtime uses to identify the group. The
 * RowScope entries are plain lambdas with the receiver that Material3 button content slots expect.
 * No body captures outside values, so the object holds no state and its members can be read in any
 * order.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.HeartBroken
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable lambdas for MusicPlayerActivity, each registered under a fixed group key.
object `ComposableSingletons$MusicPlayerActivityKt` {
    /**
     * Text with no color argument takes the surrounding content color, so this cancel label
     * follows the button's own styling, unlike the white labels further down.
     */
    internal val `lambda$_279485404`: @Composable() (RowScope.() -> Unit) = {
            Text(
                text = "انصراف"
            )
    }
    /**
     * The integer key is the group identity handed to the runtime. False marks the lambda as
     * untracked, which fits a body that reads nothing from outside.
     */
    internal val `lambda$814510143`: @Composable() () -> Unit = composableLambdaInstance(
        814510143,
        false
    ) @Composable {
        Text(
            text = "نوع فایل",
            color = Color.White
        )
    } as @Composable() () -> Unit
    /**
     * White upload label; the RowScope receiver lets it be passed straight in as button content.
     */
    internal val `lambda$555674997`: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = "آپلود",
            color = Color.White
        )
    }
    /**
     * Each toolbar icon is tinted white and carries a contentDescription, which accessibility
     * services read aloud in place of the image.
     */
    internal val `lambda$_937187597`: @Composable() () -> Unit = composableLambdaInstance(
        -937187597,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = "Refresh",
            tint = Color.White
        )
    } as @Composable() () -> Unit
    internal val `lambda$_1800902313`: @Composable() () -> Unit = composableLambdaInstance(
        -1800902313,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Upload,
            contentDescription = "Upload",
            tint = Color.White
        )
    } as @Composable() () -> Unit
    internal val `lambda$_1444256526`: @Composable() () -> Unit = composableLambdaInstance(
        -1444256526,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Download,
            contentDescription = "Update Music",
            tint = Color.White
        )
    } as @Composable() () -> Unit
    internal val `lambda$_1891600460`: @Composable() () -> Unit = composableLambdaInstance(
        -1891600460,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = "Search",
            tint = Color.White
        )
    } as @Composable() () -> Unit
    internal val `lambda$1448953973`: @Composable() () -> Unit = composableLambdaInstance(
        1448953973,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.Favorite,
            contentDescription = "Favorites",
            tint = Color.White
        )
    } as @Composable() () -> Unit
    internal val `lambda$_1821934245`: @Composable() () -> Unit = composableLambdaInstance(
        -1821934245,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back",
            tint = Color.White
        )
    } as @Composable() () -> Unit
    internal val `lambda$1709002691`: @Composable() () -> Unit = composableLambdaInstance(
        1709002691,
        false
    ) @Composable {
    } as @Composable() () -> Unit
    internal val `lambda$_2087678822`: @Composable() () -> Unit = composableLambdaInstance(
        -2087678822,
        false
    ) @Composable {
        // Drawn gray rather than white, so the search hint stands apart from the white text used
        // elsewhere on the bar.
        Text(
            text = "جستجو...",
            color = Color.Gray
        )
    } as @Composable() () -> Unit
    /**
     * This cancel label has the same body as the first one but is a separate instance, so each
     * slot that uses it keeps its own object.
     */
    internal val `lambda$_400251401`: @Composable() (RowScope.() -> Unit) = {
            Text(
                text = "انصراف"
            )
    }
    internal val `lambda$2039498940`: @Composable() () -> Unit = composableLambdaInstance(
        2039498940,
        false
    ) @Composable {
        Text(
            text = "حذف موزیک"
        )
    } as @Composable() () -> Unit
    /**
     * The delete label uses the same color literal as the final trash-icon title, so both delete
     * actions share one red.
     */
    internal val `lambda$_1050857501`: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = "حذف",
            color = Color(0xFFFF5252)
        )
    }
    internal val `lambda$2123647214`: @Composable() () -> Unit = composableLambdaInstance(
        2123647214,
        false
    ) @Composable {
        // Modifier.size(16.dp) draws this icon smaller than the 24.dp Material default. Its
        // description is in Persian, while the toolbar icons above use English.
        Icon(
            imageVector = Icons.Filled.HeartBroken,
            contentDescription = "دیسلایک شده",
            tint = Color.Red,
            modifier = Modifier.size(16.dp)
        )
    } as @Composable() () -> Unit
    internal val `lambda$_502317279`: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = "انصراف"
        )
    }
    internal val `lambda$1788411906`: @Composable() () -> Unit = composableLambdaInstance(
        1788411906,
        false
    ) @Composable {
        // A dialog-style title with an emoji prefix, drawn in the same red as the delete button
        // label.
        Text(
            text = "🗑️ حذف موزیک",
            color = Color(0xFFFF5252)
        )
    } as @Composable() () -> Unit
}
