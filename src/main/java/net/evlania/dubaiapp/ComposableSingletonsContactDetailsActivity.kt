/*
 * Holds composable lambdas for the icons on a contact details screen, each kept as a top-level
 * value so one shared instance can be passed into slot parameters. The back and share icons are
 * tinted plain white, so they need a darker or colored background to stay visible.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowBack, 
        contentDescription = "برگشت", 
        tint = Color.White
    )
}

internal val shareIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Share, 
        contentDescription = "ارسال به چت", 
        tint = Color.White
    )
}

/**
 * Unlike the other two icons, this one pins its size to 24dp and uses a fixed opaque ARGB color
 * that ignores the theme.
 */
internal val callIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Call, 
        contentDescription = "تماس", 
        modifier = Modifier.size(24.dp), 
        tint = Color(0xFF25D366)
    )
}
