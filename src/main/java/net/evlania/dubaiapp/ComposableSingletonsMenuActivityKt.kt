/*
 * Holds ready-made composable content blocks for the menu screen: icons with spoken descriptions,
 * plain text labels, and one icon-plus-label row. Each val is built once with the object, so
 * callers that pass it as slot content reuse one lambda instance instead of creating a new one on
 * every call. The values share no state, and nothing here depends on the order in which they are
 * used.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the menu screen.
internal object ComposableSingletonsMenuActivityKt {
    internal val lambda_1548747208: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "بازگشت"
        )
    }
    /**
     * The tint is a fixed, fully opaque ARGB color (alpha byte 0xFF), so this cart icon keeps its
     * color whatever theme is active.
     */
    internal val lambda_1792103887: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ShoppingCart,
            contentDescription = "سبد خرید",
            tint = Color(0xFFE53935)
        )
    }
    /**
     * Both this icon and the next are forced to 20.dp, so the minus and plus controls stay the
     * same size next to each other.
     */
    internal val lambda_357897597: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Remove,
            contentDescription = "کاهش",
            modifier = Modifier.size(20.dp)
        )
    }
    internal val lambda_476028020: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "افزایش",
            modifier = Modifier.size(20.dp)
        )
    }
    /**
     * Unlike the fixed red cart above, this tint comes from the theme's primary color, so it
     * changes when the color scheme changes.
     */
    internal val lambda_2084260249: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ShoppingCart,
            contentDescription = "افزودن به سبد",
            tint = MaterialTheme.colorScheme.primary
        )
    }
    internal val lambda_1523296048: @Composable () -> Unit = {
        Text(
            text = "قیمت"
        )
    }
    internal val lambda_1257688954: @Composable () -> Unit = {
        Text(
            text = "دسته\u200cبندی"
        )
    }
    /**
     * A null contentDescription marks the arrow as decorative, so accessibility services skip it.
     */
    internal val lambda_1932767683: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null
        )
    }
    internal val lambda_2097941964: @Composable () -> Unit = {
        Text(
            text = "نام غذا"
        )
    }
    internal val lambda_466072989: @Composable () -> Unit = {
        Text(
            text = "توضیحات"
        )
    }
    /**
     * These three labels take a RowScope receiver, so they can only be passed to slots whose
     * content is declared as RowScope content.
     */
    internal val lambda_2079139235: @Composable RowScope.() -> Unit = {
        Text(
            text = "گالری"
        )
    }
    internal val lambda_443588748: @Composable RowScope.() -> Unit = {
        Text(
            text = "دوربین"
        )
    }
    internal val lambda_38300971: @Composable RowScope.() -> Unit = {
        Text(
            text = "بستن"
        )
    }
    /**
     * The icon and label both use onPrimary, so they stay readable on a primary-colored container;
     * the 8.dp spacer separates them and the row centers both.
     */
    internal val lambda_711724509: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(
                horizontal = 16.dp
            ), horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Icon(
                    imageVector = Icons.Default.AddCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onPrimary
                )
                Spacer(
                    modifier = Modifier.width(
                        8.dp
                    )
                )
                Text(
                    text = "افزودن",
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }
        )
    }
}
