/*
 * Keeps fixed Compose content as lambdas built once: white back and refresh icons, plus labels for
 * a retry action and a delete-file prompt, ready to pass into icon, title or button slots.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsVideoPlayerActivity {

    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, "Back", tint = Color.White)
    }

    val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "Refresh", tint = Color.White)
    }

    /**
     * The RowScope receiver matches the content parameter of Material 3 buttons, so this and the
     * other RowScope lambdas fit those slots directly.
     */
    val retryButtonText: @Composable RowScope.() -> Unit = {
        Text("تلاش مجدد")
    }

    val deleteFileText: @Composable () -> Unit = {
        Text("🗑️ حذف فایل", color = Color(0xFFFF5252))
    }

    val deleteFileLabel: @Composable () -> Unit = {
        Text("حذف فایل")
    }

    val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("حذف", color = Color(0xFFFF5252))
    }

    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }
}
