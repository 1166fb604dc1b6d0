/*
 * Keeps the blocked-users screen's composable content as single shared lambdas: the themed root,
 * the Yes and Cancel row-scoped labels, two Unblock labels, the white title and the back icon. The
 * root lambda runs the screen lambda inside DubaiAppTheme.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

@Suppress("ktlint:standard:backing-property-naming")
internal object ComposableSingletonsBlockedUsersActivityKt {
  internal val lambda_563081760: @Composable () -> Unit = {
    BlockedUsersScreen()
  }
  /**
   * Invokes the screen lambda above within DubaiAppTheme, so the screen draws under the app's
   * theme.
   */
  internal val lambda_1618631188: @Composable () -> Unit = {
    DubaiAppTheme {
      lambda_563081760()
    }
  }
  internal val lambda_212088566: @Composable RowScope.() -> Unit = {
    Text(
        "بله",
        color = Color(0xFF1565C0)
    )
  }
  internal val lambda_1512519756: @Composable RowScope.() -> Unit = {
    Text(
        "انصراف",
    )
  }
  internal val lambda_741247729: @Composable () -> Unit = {
    Text(
        "رفع مسدودیت",
    )
  }
  internal val lambda_349715231: @Composable () -> Unit = {
    Text(
        "مسدود شده\u200cها",
        color = Color.White
    )
  }
  internal val lambda_819464257: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowForward,
        "برگشت",
        tint = Color.White
    )
  }
  internal val lambda_162877645: @Composable RowScope.() -> Unit = {
    Text(
        "رفع مسدودیت",
        color = Color(0xFF1565C0)
    )
  }
}
