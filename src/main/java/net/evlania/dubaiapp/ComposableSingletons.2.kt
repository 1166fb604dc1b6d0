/*
 * Defines fixed composable lambdas as top-level values: Persian labels, icons and a small loading
 * spinner for screens that list channels. Each value has type @Composable () -> Unit, or takes a
 * RowScope receiver, so a caller can pass it directly into a slot parameter such as a title,
 * navigation icon or button content. Because each lambda is created once at file level, the same
 * instance is reused on every recomposition. None of them reads state, so each one always draws
 * the same thing.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val titleText: @Composable () -> Unit = {
    Text("کاوش کانال\u200cها", color = Color.White)
}

internal val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowForward,
        contentDescription = "برگشت",
        tint = Color.White
    )
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = null)
}

internal val clearIcon: @Composable () -> Unit = {
            Icon(
                Icons.Default.Close,
                contentDescription = "پاک کردن"
            )
        }

/**
 * The fixed 28 dp size overrides the indicator's default diameter.
 */
internal val loadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(28.dp))
}

internal val enterNameText: @Composable () -> Unit = {
    Text("نام کانال را بنویسید", color = Color.Gray, fontSize = 14.sp)
}

internal val notFoundText: @Composable () -> Unit = {
    Text("کانالی با این نام پیدا نشد", color = Color.Gray, fontSize = 14.sp)
}

internal val noChannelsText: @Composable () -> Unit = {
    Text("هنوز کانالی وجود ندارد", color = Color.Gray, fontSize = 14.sp)
}

/**
 * The RowScope receiver fits this lambda into a button's content slot, which lays out its children
 * in a Row.
 */
internal val seeAllTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("دیدن همه موارد", color = Color(0xFF1565C0), fontSize = 13.sp)
}

internal val backIcon2: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowForward,
        contentDescription = "برگشت",
        tint = Color.White
    )
}

internal val loadingIndicator2: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(28.dp))
}

internal val emptyCategoryText: @Composable () -> Unit = {
    Text("کانالی در این دسته نیست", color = Color.Gray, fontSize = 14.sp)
}

internal val moreOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Text("دیدن موارد بیشتر")
}

/**
 * The crown emoji is part of the string, so it uses the same 12 sp size and white color as the
 * label.
 */
internal val ownerButtonContent: @Composable RowScope.() -> Unit = {
    Text("👑 مالک", color = Color.White, fontSize = 12.sp)
}
