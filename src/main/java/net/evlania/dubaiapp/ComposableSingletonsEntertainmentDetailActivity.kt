/*
 * Holds reusable composable lambdas with the icons and labels for the entertainment detail
 * screen's buttons, dialog and overlays, so callers pass them as slot content instead of building
 * them inline. Lambdas with no receiver fit any slot, while the RowScope ones fit a row-based
 * content slot such as a Button's, where their children sit side by side. Each is a top-level val,
 * created once and shared by every caller.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared composable content lambdas for the entertainment detail screen
 */

internal val backButtonContent = @Composable {
    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
}

/**
 * Tint is fixed to white instead of following the surrounding content color.
 */
internal val downloadIcon = @Composable {
    Icon(
        Icons.Filled.Download,
        contentDescription = "ذخیره",
        modifier = Modifier.size(32.dp),
        tint = Color.White
    )
}

internal val closeIcon = @Composable {
    Icon(
        Icons.Filled.Close,
        contentDescription = "Close",
        modifier = Modifier.size(32.dp),
        tint = Color.White
    )
}

/**
 * Icon, a 4dp gap, then the label; the RowScope receiver lets the caller's row place them
 * horizontally.
 */
internal val emailButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Email,
        contentDescription = "ارسال ایمیل",
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("ایمیل")
}

internal val phoneButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Phone,
        contentDescription = "تماس با موبایل",
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("تماس")
}

/**
 * Shows the same icon and label as phoneButtonContent; only the content description differs, which
 * lets screen readers tell the two call options apart.
 */
internal val fixedPhoneButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Phone,
        contentDescription = "تماس با تلفن ثابت",
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("تماس")
}

/**
 * Has no RowScope receiver, so it can fill a slot that is not a row, such as a dialog title.
 */
internal val confirmDeleteText = @Composable {
    Text("تأیید حذف")
}

internal val deleteButtonContent: @Composable RowScope.() -> Unit = {
    Text("حذف")
}

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("انصراف")
}

/**
 * Wraps its children in its own Row centered both ways, so their layout does not depend on how the
 * enclosing slot arranges them.
 */
internal val videoButtonContent: @Composable RowScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description is null because the text label next to it already names the
        // action.
        Icon(
            Icons.Filled.VideoLibrary,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(4.dp))
        // Color is fixed to white, overriding any content color supplied by the enclosing button.
        Text(
            "ویدیو",
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
