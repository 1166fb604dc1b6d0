/*
 * Holds prebuilt composable lambdas as vals of a nested singleton object, so each lambda is
 * created once and the same reference is handed to every screen that reads it. The ones typed
 * RowScope.() -> Unit match the content slot of Material3 buttons, while the plain @Composable
 * ones take no receiver. Each one draws either fixed text or a Material icon.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the business screens.
 */
object ComposableSingletons {
    // Business-related composables
    object MyBusinessesActivityKt {
        internal val `businessTitleText` = @Composable {
            Text("\ud83c\udfe2 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u0634\u0645\u0627")
        }
        /**
         * The contentDescription gives screen readers text for the icon and is never drawn on
         * screen.
         */
        internal val `backIcon` = @Composable {
            Icon(Icons.Default.ArrowBack, contentDescription = "\u0628\u0627\u0632\u06af\u0634\u062a")
        }
        internal val `refreshIcon` = @Composable {
            Icon(Icons.Default.Refresh, contentDescription = "\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0645\u062c\u062f\u062f")
        }
        /**
         * The RowScope receiver matches a Button's content lambda, so this can be passed directly
         * as a button body.
         */
        internal val `addBusinessButtonText`: @Composable RowScope.() -> Unit = {
            Text("\u2795 \u0627\u06cc\u062c\u0627\u062f \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631")
        }
        /**
         * Color.Red is fixed rather than taken from the theme, so it stays the same under any
         * color scheme.
         */
        internal val `deleteButtonText`: @Composable RowScope.() -> Unit = {
            Text("\u062d\u0630\u0641", color = androidx.compose.ui.graphics.Color.Red)
        }
        internal val `cancelButtonText`: @Composable RowScope.() -> Unit = {
            Text("\u0627\u0646\u0635\u0631\u0627\u0641")
        }
        /**
         * Unlike the button labels around it, this has no RowScope receiver.
         */
        internal val `deleteBusinessConfirmText` = @Composable {
            Text("\u062d\u0630\u0641 \u06a9\u0633\u0628\u200c\u0648\u06a9\u0627\u0631")
        }
        /**
         * The primary color is read from MaterialTheme at composition time, so it follows the
         * enclosing theme, and maxLines = 1 keeps the label on one line.
         */
        internal val `menuButtonText`: @Composable RowScope.() -> Unit = {
            Text("\ud83d\udccb \u0645\u0646\u0648", color = MaterialTheme.colorScheme.primary, maxLines = 1)
        }
        internal val `editButtonText`: @Composable RowScope.() -> Unit = {
            Text("\u270f\ufe0f \u0648\u06cc\u0631\u0627\u06cc\u0634", color = MaterialTheme.colorScheme.primary, maxLines = 1)
        }
        /**
         * Same fixed red as deleteButtonText, but limited to one line like the menu and edit
         * labels.
         */
        internal val `deleteOutlinedButtonText`: @Composable RowScope.() -> Unit = {
            Text("\ud83d\uddd1\ufe0f \u062d\u0630\u0641", color = androidx.compose.ui.graphics.Color.Red, maxLines = 1)
        }
    }
}
