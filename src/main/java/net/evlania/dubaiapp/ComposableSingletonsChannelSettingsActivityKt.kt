/*
 * Holds fixed pieces of Compose UI for a channel settings screen, each stored once as a shared
 * lambda on this object so every use gets the same instance. Two take a RowScope receiver and fit
 * row-based slots such as button content. The rest are plain composable slots for a title, two
 * field labels, a header title and a back icon.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Shared composable content used by the channel settings screen.
internal object `ComposableSingletons$ChannelSettingsActivityKt` {
  /**
   * Persian "Save" label, tinted with ChannelSettingsBlue so it stands apart from the untinted
   * Cancel label below.
   */
  internal val `lambda$536531285`: @Composable RowScope.() -> Unit =
      {
        Text(text = "ذخیره", color = ChannelSettingsBlue)
      }

  internal val `lambda$1203913175`: @Composable RowScope.() -> Unit =
      {
        Text(text = "انصراف")
      }

  /**
   * Persian "Edit channel info", a title for the editing form.
   */
  internal val `lambda$_1176279140`: @Composable () -> Unit =
      {
        Text(text = "ویرایش اطلاعات کانال")
      }

  /**
   * Persian "Channel name" and, below, "Description", used as field labels.
   */
  internal val `lambda$1384327789`: @Composable () -> Unit =
      {
        Text(text = "نام کانال")
      }

  internal val `lambda$1007610660`: @Composable () -> Unit =
      {
        Text(text = "توضیحات")
      }

  /**
   * Persian "Channel settings", drawn in white like the icon below.
   */
  internal val `lambda$1649035339`: @Composable () -> Unit =
      {
        Text(text = "تنظیمات کانال", color = Color.White)
      }

  /**
   * A right-pointing arrow labelled "Back", matching the direction of going back in right-to-left
   * Persian text.
   */
  internal val `lambda$1725278443`: @Composable () -> Unit =
      {
        Icon(imageVector = Icons.Default.ArrowForward, contentDescription = "برگشت", tint
            = Color.White)
      }
}
