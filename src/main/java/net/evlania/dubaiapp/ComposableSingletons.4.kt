/*
 * Holds reusable composable lambdas with fixed Persian labels, a blue action label, a white title
 * and a white arrow icon, so screens can pass the same instances into slots. Each field is a var,
 * so reassigning one changes what every later reader gets.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Shared static composable contents for the group settings screen.
internal object ComposableSingletons {
    /**
     * The RowScope receiver means this lambda and the blue label below fit only row-scoped slots,
     * such as button content.
     */
    var lambda1395547730: @Composable RowScope.() -> Unit = @Composable {
        Text("انصراف")
    }

    var lambda1298618771: @Composable () -> Unit = @Composable {
        Text("ویرایش اطلاعات انجمن")
    }

    var lambda1171741188: @Composable () -> Unit = @Composable {
        Text("نام انجمن")
    }

    var lambda1202186779: @Composable () -> Unit = @Composable {
        Text("توضیحات")
    }

    var lambda825275924: @Composable RowScope.() -> Unit = @Composable {
        Text("ذخیره", color = Color(0xFF1565C0))
    }

    var lambda829074594: @Composable () -> Unit = @Composable {
        Text("تنظیمات گروه", color = Color.White)
    }

    /**
     * The white tint matches the white title above; the content description gives screen readers
     * the label.
     */
    var lambda1508462914: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "برگشت",
            tint = Color.White
        )
    }
}
