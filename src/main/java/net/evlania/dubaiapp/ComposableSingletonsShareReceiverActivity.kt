/*
 * Each field is a ready-made composable, created once when the object is first used, so every
 * caller that passes a field gets the same lambda instance. The fields fall into four groups. Some
 * draw Material default icons. Some render escaped text inside a RowScope or with no receiver. One
 * builds a spinner-and-text row inside a ColumnScope. No field reads or changes any shared state.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As a Kotlin object, its fields are initialised in declaration order on first access and then
 * shared by all callers for the life of the process.
 */
object ComposableSingletonsShareReceiverActivity {
    // Composable lambdas
    internal val lambda2027408732: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Default.ArrowBack,
            contentDescription = "\u0628\u0631\u06af\u0634\u062a"
        )
    }

    /**
     * Same Search icon as the field at 39, but this one carries an escaped content description
     * that accessibility services will announce.
     */
    internal val lambda2133882737: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Default.Search,
            contentDescription = "\u062c\u0633\u062a\u062c\u0648"
        )
    }

    internal val lambda1743381536: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Default.Send,
            contentDescription = "\u0627\u0631\u0633\u0627\u0644"
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so screen readers skip it; use it
     * only where nearby text already labels the action.
     */
    internal val lambda1925615678: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Default.Search,
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons; this and the next
     * three fields fit only where a RowScope content lambda is expected.
     */
    internal val lambda1500773867: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(text = "\u062f\u0639\u0648\u062a \u0627\u0632 \u062f\u0648\u0633\u062a\u0627\u0646")
    }

    internal val lambda1566652147: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(text = "\u0627\u0631\u0633\u0627\u0644 \u0628\u0647 \u0641\u0627\u06cc\u0644 \u0631\u0633\u0627\u0646")
    }

    internal val lambda274921138: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(text = "\u0627\u0631\u0633\u0627\u0644 \u0644\u06cc\u0646\u06a9")
    }

    internal val lambda1860962064: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(text = "\u0628\u0633\u062a\u0646")
    }

    /**
     * No receiver, so it fits plain () -> Unit slots; its escaped text is the same string as the
     * field at 46.
     */
    internal val lambda705765899: @Composable () -> Unit = {
        androidx.compose.material3.Text("\u062f\u0639\u0648\u062a \u0627\u0632 \u062f\u0648\u0633\u062a\u0627\u0646")
    }

    /**
     * Plain composable like the one at 62, holding a longer escaped message.
     */
    internal val lambda1785307946: @Composable () -> Unit = {
        androidx.compose.material3.Text("\u0644\u06cc\u0646\u06a9 \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u067e \u0631\u0627 \u0628\u0631\u0627\u06cc \u062f\u0648\u0633\u062a\u0627\u0646\u062a\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0646\u06cc\u062f")
    }

    // Loading row shown while the link preview is being prepared
    internal val lambda1527319458: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.padding(14.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // No progress value is passed, so the indicator is indeterminate; the 18dp size and
            // 2dp stroke keep it close to the height of the 13sp text.
            androidx.compose.material3.CircularProgressIndicator(
                modifier = androidx.compose.ui.Modifier.size(18.dp),
                color = androidx.compose.ui.graphics.Color(0xFF64B5F6),
                strokeWidth = 2.dp
            )
            // Fixed 12dp gap between spinner and text; Arrangement.Start follows layout direction,
            // so in right-to-left layouts both sit on the right.
            androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(12.dp))
            androidx.compose.material3.Text(
                text = "\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u067e\u06cc\u0634\u200c\u0646\u0645\u0627\u06cc\u0634\u0650 \u0644\u06cc\u0646\u06a9\u2026",
                color = androidx.compose.ui.graphics.Color.Gray,
                fontSize = 13.sp
            )
        }
    }
}
