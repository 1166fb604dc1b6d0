/*
 * Holds fixed Compose content for a news screen as shared lambda values in nested objects, so each
 * lambda is created once and can be passed into icon, title, text and button slots. The values
 * take no parameters and read only MaterialTheme, so their theme colors and type styles follow
 * whichever theme surrounds the call site.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletons {
    object NewsActivityKt {
        /**
         * The "Back" string is the content description that accessibility services read aloud, and
         * the tint follows the theme's onSurface color.
         */
        internal val lambda731667858: @Composable () -> Unit = {
            Icon(
                Icons.Default.ArrowBack,
                "Back",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        /**
         * Lays out an icon and the Persian label "news categories" centered in one inner Row,
         * which the caller's RowScope then treats as a single child.
         */
        internal val lambda549837860: @Composable RowScope.() -> Unit = {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null content description marks the icon as decorative because the label beside
                // it names it, and 0xffff0000 is opaque red, which stays fixed whatever the theme.
                Icon(
                    Icons.Default.Category,
                    null,
                    Modifier.size(18.dp),
                    Color(0xffff0000)
                )
                // The label text also begins with a space, so the visible gap is a little wider
                // than 4 dp.
                Spacer(Modifier.width(4.dp))
                Text(
                    " دسته بندی اخبار",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        internal val lambdaNeg415795579: @Composable () -> Unit = {
            Icon(
                Icons.Default.Refresh,
                "Refresh",
                tint = MaterialTheme.colorScheme.primary
            )
        }
        /**
         * With no tint passed, the icon takes its color from the enclosing content color.
         */
        internal val lambdaNeg18712298: @Composable () -> Unit = {
            Icon(
                Icons.Default.Add,
                "Add News"
            )
        }
        /**
         * Draws nothing.
         */
        internal val lambdaNeg1258839822: @Composable () -> Unit =
            { }
        /**
         * Persian for "Close".
         */
        internal val lambda843025235: @Composable RowScope.() -> Unit =
            { Text("بستن") }
        /**
         * Persian for "Options"; the zero-width non-joiner keeps the word's parts from joining
         * while leaving no visible space.
         */
        internal val lambda389769582: @Composable () -> Unit =
            { Text("گزینه\u200cها") }
        /**
         * Persian for "Edit news".
         */
        internal val lambdaNeg179634950: @Composable RowScope.() -> Unit =
            { Text("ویرایش خبر") }
        /**
         * Persian for "Delete news".
         */
        internal val lambdaNeg2014063709: @Composable RowScope.() -> Unit =
            { Text("حذف خبر") }
        /**
         * Persian for "Yes".
         */
        internal val lambda1681332684: @Composable RowScope.() -> Unit =
            { Text("بله") }
        /**
         * Persian for "No".
         */
        internal val lambda1416685194: @Composable RowScope.() -> Unit =
            { Text("خیر") }
        /**
         * Persian for "Confirm deletion".
         */
        internal val lambdaNeg370300443: @Composable () -> Unit =
            { Text("تایید حذف") }
        /**
         * Persian for "Are you sure you want to delete this news item?".
         */
        internal val lambdaNeg502624188: @Composable () -> Unit =
            { Text("آیا از حذف این خبر اطمینان دارید؟") }
        /**
         * The content description is Persian for "sharing".
         */
        internal val lambdaNeg388049635: @Composable () -> Unit =
            {
                Icon(
                    Icons.Default.Share,
                    "اشتراک\u200cگذاری",
                    Modifier.size(18.dp),
                    MaterialTheme.colorScheme.onSurface
                )
            }
        /**
         * Padding comes before background, so only the inner bar is filled: 0 dp left and right, 4
         * dp top and bottom around a 32 by 2 dp bar gives a 32 by 10 dp slot with a faint 40
         * percent alpha line.
         */
        internal val lambdaNeg2122488996: @Composable () -> Unit =
            {
                Spacer(
                    Modifier
                        .padding(0.dp, 4.dp)
                        .width(32.dp)
                        .height(2.dp)
                        .background(
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(0.4f),
                           RoundedCornerShape(1.dp)
                        )
                )
            }
    }
}
