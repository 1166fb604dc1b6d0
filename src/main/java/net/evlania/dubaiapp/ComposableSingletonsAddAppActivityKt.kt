/*
 * Holds fixed composable lambdas that draw a screen's Persian text labels, a back arrow and an add
 * icon with its label. Each val is built once with the object, so every caller reuses the same
 * lambda instance.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsAddAppActivityKt {
  internal val `lambda$-112875455`: @Composable () -> Unit = {
    Text(text = "اضافه کردن اپلیکیشن", fontSize = 18.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Fixed at 24dp, and its "Back" content description gives screen readers a label for the icon.
   */
  internal val `lambda$1222732001`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back",
        modifier = Modifier.size(24.dp))
  }

  /**
   * The RowScope receiver means this can only fill a slot that expects row content, such as a
   * Material3 button's content.
   */
  internal val `lambda$1511884545`: @Composable RowScope.() -> Unit = {
    Text(text = "ذخیره", fontSize = 14.sp)
  }

  internal val `lambda$-1676563393`: @Composable RowScope.() -> Unit = {
    Text(text = "لغو", fontSize = 14.sp)
  }

  internal val `lambda$-714757609`: @Composable () -> Unit = {
    Text(text = "نام اپلیکیشن")
  }

  internal val `lambda$-566736128`: @Composable () -> Unit = {
    Text(text = "لینک دانلود")
  }

  internal val `lambda$1757424797`: @Composable RowScope.() -> Unit = {
    Text(text = "بررسی لینک")
  }

  /**
   * The row lays these out left to right: icon, an 8dp gap, then the label.
   */
  internal val `lambda$1965214534`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Add,
        contentDescription = "Add Image")
    Spacer(Modifier.width(8.dp))
    Text(text = "افزودن تصویر")
  }

  internal val `lambda$2084282399`: @Composable () -> Unit = {
    Text(text = "توضیحات")
  }
}
