/*
 * Holds prebuilt composable lambdas (icons and short text labels) that screens pass into Compose
 * slot parameters. Because they are vals on a singleton object, each lambda is created once when
 * the object initializes and is then shared by every caller.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The create-group screen's texts and lambdas. */
internal object ComposableSingletonsCreateGroupActivityKt {
internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowForward,
        contentDescription = "برگشت"
    )
}

/**
 * Draws nothing, for slots that require a composable value but should stay empty.
 */
internal val emptyContent: @Composable () -> Unit = {}

internal val searchHintText: @Composable () -> Unit = {
    Text("نام یا شماره را جستجو کنید...")
}

/**
 * A null content description makes accessibility services treat the icon as decorative.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
}

internal val deleteContactText: @Composable () -> Unit = {
    Text("حذف مخاطب")
}

/**
 * The RowScope receiver matches the content slot of Material3 buttons such as TextButton, so this
 * lambda can be passed there directly.
 */
internal val deleteTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("حذف", color = Color.Red)
}

internal val cancelTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("لغو")
}

/**
 * The padding adds 8dp of space on each side and 2dp above and below the label. The fixed 11sp
 * size and explicit color replace what the surrounding text style would supply.
 */
internal val memberLabel: @Composable () -> Unit = {
    Text("عضو", modifier = Modifier
        .padding(horizontal = 8.dp, vertical = 2.dp), color = Color(0xFF2E7D32), fontSize = 11.sp)
}

internal val optionalDescriptionText: @Composable () -> Unit = {
    Text("توضیحات (اختیاری)")
}

/**
 * Decorative like the search icon, so it also has no content description.
 */
internal val dropDownIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowDropDown, contentDescription = null)
}
}
