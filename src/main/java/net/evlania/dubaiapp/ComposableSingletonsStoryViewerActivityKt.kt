/*
 * Holds composable lambdas for the story viewer: white delete, edit and close icons, the title,
 * warning and two choices of a delete-whole-story confirmation, and a dimmed sticker icon. Each is
 * a val on a Kotlin object, so it is built once when the object initializes and every use gets
 * that same instance.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by StoryViewerActivity. */
internal object `ComposableSingletons$StoryViewerActivityKt` {
    /**
     * Delete icon whose accessibility label says the whole story will be removed. It is tinted
     * white like the other icons here except the sticker.
     */
    internal val `lambda$-1886197331`: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "حذف کل استوری",
                tint = Color.White,
            )
    }

    /**
     * Edit icon with a white tint, labelled for accessibility as edit.
     */
    internal val `lambda$1290589452`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "ویرایش",
            tint = Color.White,
        )
    }

    /**
     * Title text for the confirmation about deleting the story.
     */
    internal val `lambda$15768115`: @Composable () -> Unit = {
        Text(text = "حذف استوری")
    }

    internal val `lambda$-213021836`: @Composable () -> Unit = {
        Text(text = "کل استوری\u200cات پاک میشه. مطمئنی؟")
    }

    /**
     * Confirm label, red to set the destructive choice apart. Its RowScope receiver lets it be
     * passed where row-scoped content is expected.
     */
    internal val `lambda$302970092`: @Composable RowScope.() -> Unit = {
        Text(text = "بله، حذف کن", color = Color.Red)
    }

    /**
     * Cancel label in the default text color, also typed with a RowScope receiver.
     */
    internal val `lambda$-154609810`: @Composable RowScope.() -> Unit = {
        Text(text = "لغو")
    }

    /**
     * Close icon with a white tint.
     */
    internal val `lambda$-1364170817`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "بستن",
            tint = Color.White,
        )
    }

    /** Sticker button icon. */
    internal val `lambda$-595393405`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_emoji_sticker),
            contentDescription = "استیکر",
            modifier = Modifier.size(24.dp),
            tint = Color.White.copy(alpha = 0.85f),
        )
    }
}
