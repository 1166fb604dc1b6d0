/*
 * Keeps two shared composable lambdas for the browser screen: a Retry label for a row-scoped slot
 * such as a button, and a chat icon described as Back to chats.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:backing-property-naming")
internal object ComposableSingletonsBrowserActivityKt {
  internal val lambda_392284660: @Composable RowScope.() -> Unit = {
    Text(
        "تلاش مجدد",
    )
  }
  /**
   * Tint comes from the theme's onPrimary color rather than a fixed value.
   */
  internal val lambda_1113305312: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.Chat,
        "بازگشت به گفتگوها",
        tint = MaterialTheme.colorScheme.onPrimary
    )
  }
}
