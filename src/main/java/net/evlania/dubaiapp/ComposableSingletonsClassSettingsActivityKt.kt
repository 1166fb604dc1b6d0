/*
 * Holds fixed composable lambdas for the class settings screen, each created once so every
 * recomposition reuses the same instance instead of allocating a new one. Two entries are
 * row-scoped button labels (Save and Cancel). The rest are a title, the class-name and description
 * field labels, a white heading and a white back-arrow icon. None of them read or share state, so
 * they can be used in any order.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

// Stateless composable lambdas shared by the class settings screen.
internal object `ComposableSingletons$ClassSettingsActivityKt` {

    /**
     * The RowScope receiver lets this Save label go straight into a button's row-scoped content
     * slot, coloured with ClassSettingsBlue.
     */
    internal val `lambda$-1347236364`: @Composable RowScope.() -> Unit = {
            Text("ذخیره", color = ClassSettingsBlue)
    }

    internal val `lambda$-776964558`: @Composable RowScope.() -> Unit = {
            Text("انصراف")
    }

    /**
     * composableLambdaInstance receives the same integer as its group key and false for tracking,
     * since the body captures nothing that could change.
     */
    internal val `lambda$823836237`: @Composable () -> Unit = composableLambdaInstance(
        823836237,
        false,
        @Composable {
            Text("ویرایش اطلاعات کلاس")
        }
    ) as @Composable () -> Unit

    internal val `lambda$950713820`: @Composable () -> Unit = composableLambdaInstance(
        950713820,
        false,
        @Composable {
            Text("نام کلاس")
        }
    ) as @Composable () -> Unit

    internal val `lambda$920268229`: @Composable () -> Unit = composableLambdaInstance(
        920268229,
        false,
        @Composable {
            Text("توضیحات")
        }
    ) as @Composable () -> Unit

    internal val `lambda$1293380414`: @Composable () -> Unit = composableLambdaInstance(
        1293380414,
        false,
        @Composable {
            Text(
                "تنظیمات کلاس",
                color = Color.White
            )
        }
    ) as @Composable () -> Unit

    internal val `lambda$613992094`: @Composable () -> Unit = composableLambdaInstance(
        613992094,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Default.ArrowForward,
                contentDescription = "برگشت",
                tint = Color.White
            )
        }
    ) as @Composable () -> Unit
}
