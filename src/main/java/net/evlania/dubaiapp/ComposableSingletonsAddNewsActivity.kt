/*
 * Holds fixed Compose content blocks as vals of a single object, so each lambda is created once
 * and callers can share that one instance. The plain lambdas fit slots that take any content, such
 * as a label. The RowScope lambdas are for content laid out in a row, such as a button's body. The
 * texts are Persian labels.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$AddNewsActivityKt` {
  internal val `lambda$_1164730385`: @Composable () -> Unit = {
    Text(text = "عنوان خبر")
  }

  internal val `lambda$41548541`: @Composable RowScope.() -> Unit = {
    Text(text = "بررسی")
  }

  /**
   * The icon comes first, then a 4 dp gap, then text meaning "select image". The gap keeps the
   * text from touching the icon, since RowScope places the three side by side.
   */
  internal val `lambda$_190119970`: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Add,
        contentDescription = "Add Image")
    Spacer(modifier = Modifier.width(width = 4.dp))
    Text(text = "انتخاب تصویر")
  }

  internal val `lambda$_675233209`: @Composable RowScope.() -> Unit = {
    Text(text = "الصاق تصویر")
  }

  internal val `lambda$1315428243`: @Composable () -> Unit = {
    Text(text = "منبع خبر")
  }

  internal val `lambda$_1411159336`: @Composable () -> Unit = {
    Text(text = "متن خبر")
  }
}
