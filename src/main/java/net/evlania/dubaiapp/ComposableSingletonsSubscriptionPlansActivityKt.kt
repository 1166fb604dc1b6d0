/*
 * Holds composable lambdas for the subscription plans screen: a title, a back-arrow icon, and a
 * label for continuing to payment. Each is a val on a Kotlin object, so it is created once and
 * then shared rather than rebuilt.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Shared composable lambdas used by SubscriptionPlansActivity. */
internal object `ComposableSingletons$SubscriptionPlansActivityKt` {
    /**
     * The title takes the theme's titleLarge style, so it changes when the theme typography
     * changes.
     */
    internal val `lambda$-1552630979`: @Composable () -> Unit = {
                Text(
                    text = "انتخاب اشتراک",
                    style = MaterialTheme.typography.titleLarge
                )
    }

    /**
     * Back arrow labelled "back" for accessibility. No tint is given, so the Material3 Icon uses
     * the current content color.
     */
    internal val `lambda$-678429731`: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "بازگشت"
                )
    }

    /**
     * Bold 16 sp label for continuing to payment. Its RowScope receiver lets it be passed where
     * row-scoped content is expected.
     */
    internal val `lambda$1153421940`: @Composable RowScope.() -> Unit = {
                Text(
                    text = "ادامه و پرداخت",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
    }
}
