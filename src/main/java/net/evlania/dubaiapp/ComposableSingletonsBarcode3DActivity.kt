/*
 * Keeps three fixed Compose content blocks as object vals, each created once when the object is
 * first used. One is a back-arrow icon for any plain slot, and two are icon-plus-text rows. All
 * colours come from MaterialTheme.colorScheme, so they follow whatever theme encloses the caller
 * rather than fixed values.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$Barcode3DActivityKt` {
  /**
   * Tinted onBackground, unlike the two rows below, so it stands out against the background. The
   * content description is Persian for "back" and is the text accessibility services announce.
   */
  internal val `lambda$1848266189`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ArrowBack,
        contentDescription = "بازگشت",
        tint = MaterialTheme.colorScheme.onBackground)
  }

  /**
   * Icon and text both use onPrimary, the scheme colour meant for content drawn on the primary
   * colour. The 8 dp spacer separates them within the row. Both read "routing".
   */
  internal val `lambda$_1543899104`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Navigation,
        contentDescription = "مسیریابی",
        tint = MaterialTheme.colorScheme.onPrimary)
    Spacer(modifier = Modifier.width(width = 8.dp))
    Text(text = "مسیریابی",
        color = MaterialTheme.colorScheme.onPrimary)
  }

  internal val `lambda$_1347779387`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Share,
        contentDescription = "اشتراک\u200cگذاری",
        tint = MaterialTheme.colorScheme.onPrimary)
    Spacer(modifier = Modifier.width(width = 8.dp))
    Text(text = "اشتراک\u200cگذاری",
        color = MaterialTheme.colorScheme.onPrimary)
  }
}
