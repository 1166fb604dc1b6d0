/*
 * Holds fixed Compose content blocks, each created once and stored as a value in a single object,
 * so callers can pass the same instance as slot content on every recomposition. No block takes
 * parameters or keeps state. Each one only emits Text, Icon or Spacer with hard-coded Persian
 * labels. The receiver type of each value (RowScope, LazyItemScope or none) decides which kind of
 * slot it can fill.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.sp

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
object ComposableSingletonsGroupInfoActivity {
    /**
     * Needs a RowScope receiver, so it fits only Row-scoped slots. lambda33 and lambda670181138
     * render the same cancel text but are separate instances.
     */
    internal val lambda74392139: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف")
    }

    /**
     * Red text sets the exit label apart from the plain cancel label.
     */
    internal val lambda436232359: @Composable RowScope.() -> Unit = {
        Text(text = "خروج", color = Color.Red)
    }

    internal val lambda799698857: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف")
    }

    internal val lambda1767424430: @Composable () -> Unit = {
        Text(text = "خروج از انجمن")
    }

    internal val lambda1949157679: @Composable () -> Unit = {
        Text(text = "آیا مطمئنید می\u200cخواهید از این انجمن خارج شوید؟")
    }

    internal val `lambda-1353446441`: @Composable () -> Unit = {
        Text(text = "حذف انجمن")
    }

    /**
     * The contentDescription is what accessibility services read for this icon-only content.
     */
    internal val `lambda-640251971`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "برگشت",
            tint = Color.White,
        )
    }

    internal val lambda614702877: @Composable () -> Unit = {
        Text(
            text = "اطلاعات انجمن",
            color = Color.White,
        )
    }

    internal val lambda670181138: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف")
    }

    /**
     * A null contentDescription leaves the icon out of accessibility because the Text after it
     * carries the label. Inside the Row, the 18.dp icon and an 8.dp gap come before the text.
     */
    internal val `lambda-1146238669`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ExitToApp,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "خروج از انجمن")
    }

    internal val lambda1950585578: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ExitToApp,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "حذف انجمن")
    }

    internal val `lambda-1627878992`: @Composable RowScope.() -> Unit = {
        Text(
            text = "تنظیمات",
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * The LazyItemScope receiver makes this fit a lazy-list item, where it adds 24.dp of vertical
     * space.
     */
    internal val lambda711614048: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
    }

    /**
     * With small padding and 10.sp text, this acts as a badge. The color is given as 0xAARRGGBB,
     * and its FF alpha makes it opaque.
     */
    internal val lambda1789705257: @Composable () -> Unit = {
        Text(
            text = "سازنده",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFF1565C0),
            fontSize = 10.sp,
        )
    }

    /**
     * Same badge layout as lambda1789705257; only the label and color differ.
     */
    internal val lambda165544992: @Composable () -> Unit = {
        Text(
            text = "ادمین",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFF4CAF50),
            fontSize = 10.sp,
        )
    }

    internal val `lambda-728772464`: @Composable RowScope.() -> Unit = {
        Text(text = "حذف", color = Color.Red)
    }
}
