/*
 * Holds fixed Compose content lambdas that each draw one Persian label in a Text: "place name" and
 * "category" field labels, and "submit", "cancel", "delete" and "edit" labels. None captures
 * state, so each instance is built once and reused on every recomposition by whichever screen
 * reads it.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$NewPlaceRegistrationActivityKt` {
    /**
     * Plain no-argument lambda, so it fits a label-style slot that takes a composable with no
     * receiver.
     */
    internal val `lambda$779818280`: @Composable () -> Unit =
        {
            Text(
                text = "نام مکان"
            )
        }

    internal val `lambda$865073726`: @Composable () -> Unit =
        {
            Text(
                text = "دسته‌بندی"
            )
        }

    /**
     * The RowScope receiver lets this be passed where row-scoped button content is expected.
     */
    internal val `lambda$604568674`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "ثبت"
            )
        }

    internal val `lambda$1563928665`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "لغو"
            )
        }

    /**
     * Same text as the earlier place-name label but a separate instance.
     */
    internal val `lambda$1527894064`: @Composable () -> Unit =
        {
            Text(
                text = "نام مکان"
            )
        }

    internal val `lambda$1991496134`: @Composable () -> Unit =
        {
            Text(
                text = "دسته‌بندی"
            )
        }

    internal val `lambda$_1652853014`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "حذف"
            )
        }

    internal val `lambda$557373985`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "ویرایش"
            )
        }

    internal val `lambda$1508466054`: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "لغو"
            )
        }
}
