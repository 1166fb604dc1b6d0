/*
 * Keeps the class tab's constant composable pieces in one object, so each is built once and reused
 * across recompositions. The row-scoped entries are button labels: a bold white create-classroom
 * label, a red exit label and a cancel label. The plain entries are a leave-class text and a 28 dp
 * white school icon. Every entry is wrapped by composableLambdaInstance with its own integer key
 * and tracking turned off, and none captures state.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Stateless composable lambdas shared by the class tab.
internal object `ComposableSingletons$ClassTabKt` {

    /**
     * The RowScope parameter is ignored; it is there only so the lambda fits a button's content
     * slot type.
     */
    internal val `lambda$-1515035227`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1515035227,
        false,
        @Composable { _: RowScope ->
            Text(
                text = "ایجاد کلاس درس",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    ) as @Composable RowScope.() -> Unit

    internal val `lambda$687871540`: @Composable () -> Unit = composableLambdaInstance(
        687871540,
        false,
        @Composable {
            Text("ترک کلاس")
        }
    ) as @Composable () -> Unit

    internal val `lambda$1843169115`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1843169115,
        false,
        @Composable { _: RowScope ->
            Text(
                "خروج",
                color = Color.Red
            )
        }
    ) as @Composable RowScope.() -> Unit

    internal val `lambda$988629657`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        988629657,
        false,
        @Composable { _: RowScope ->
            Text("انصراف")
        }
    ) as @Composable RowScope.() -> Unit

    /**
     * The content description is the create-class text, so screen readers announce the action
     * rather than the school image.
     */
    internal val `lambda$-1237219615`: @Composable () -> Unit = composableLambdaInstance(
        -1237219615,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Default.School,
                contentDescription = "ایجاد کلاس",
                modifier = Modifier.size(28.dp),
                tint = Color.White
            )
        }
    ) as @Composable () -> Unit
}
