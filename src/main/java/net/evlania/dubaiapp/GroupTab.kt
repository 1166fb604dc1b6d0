package net.evlania.dubaiapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Create Group Button
private val createGroupButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "ایجاد انجمن",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * No receiver, unlike the RowScope button labels, so this fits a plain composable slot such as a
 * dialog title rather than a Button's content.
 */
private val deleteGroupText: @Composable () -> Unit = {
    Text(
        text = "حذف انجمن",
    )
}

// Dialog Text Buttons
private val deleteText: @Composable RowScope.() -> Unit = {
    Text(
        text = "حذف",
        color = Color.Red
    )
}

/**
 * No colour is set, so it takes the surrounding content colour and only the delete action is drawn
 * red.
 */
private val cancelText: @Composable RowScope.() -> Unit = {
    Text(
        text = "انصراف"
    )
}

/**
 * White tint and 28.dp size match the white bold create-button text beside it.
 */
private val groupsIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Groups,
        contentDescription = "ایجاد انجمن",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}

// Create Channel Button
private val createChannelButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "ایجاد کانال",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Plain composable without RowScope, like deleteGroupText, for a non-button slot.
 */
private val deleteChannelButtonText: @Composable () -> Unit = {
    Text(
        text = "حذف کانال",
    )
}

// Dialog Text Buttons
private val deleteChannelText: @Composable RowScope.() -> Unit = {
    Text(
        text = "حذف",
        color = Color.Red
    )
}

private val cancelChannelText: @Composable RowScope.() -> Unit = {
    Text(
        text = "انصراف"
    )
}

/**
 * Same size and tint as groupsIcon so both create buttons look alike.
 */
private val channelIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Campaign,
        contentDescription = "ایجاد کانال",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}
