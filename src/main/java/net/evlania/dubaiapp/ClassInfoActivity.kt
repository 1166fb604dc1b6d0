package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Kept at file level so each recomposition passes the same lambda instances instead of building
 * new ones.
 */
private val exitClassLabel: @Composable () -> Unit = { Text("خروج از کلاس") }
private val confirmExitQuestion: @Composable () -> Unit = { Text("آیا مطمئنید می‌خواهید از این کلاس خارج شوید؟") }
/**
 * The RowScope receiver fits the content slot of Material 3 buttons, so these labels can be passed
 * straight to TextButton or OutlinedButton.
 */
private val exitTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("خروج", color = Color.Red)
}
private val cancelLabel: @Composable RowScope.() -> Unit = { Text("انصراف") }
private val deleteButtonLabel: @Composable RowScope.() -> Unit = { Text("حذف", color = Color.Red) }
private val cancelDeleteLabel: @Composable RowScope.() -> Unit = { Text("انصراف") }
private val deleteClassLabel: @Composable () -> Unit = { Text("حذف کلاس") }

private val classInfoLabel: @Composable () -> Unit = { Text("اطلاعات کلاس", color = Color.White) }
/**
 * This arrow points right, which reads as back in a right-to-left layout.
 */
private val backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowForward, "برگشت", tint = Color.White)
}

private val settingsLabel: @Composable RowScope.() -> Unit = {
    Text("تنظیمات", color = Color.White, fontWeight = FontWeight.Bold)
}

/**
 * The icon has no contentDescription because the text beside it already names the action.
 */
private val exitOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ExitToApp, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("خروج از کلاس")
}

private val deleteOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ExitToApp, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("حذف کلاس")
}

/**
 * The LazyItemScope receiver lets this be passed directly as a lazy list item.
 */
private val lazyItemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
}
