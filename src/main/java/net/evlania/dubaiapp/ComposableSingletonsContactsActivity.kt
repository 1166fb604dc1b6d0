/*
 * Supplies composable lambdas for a contact picker screen: a title, a back arrow, and the search
 * field's placeholder and icon. They are kept as top-level values so each is created once and
 * passed into slots. The title and arrow take their colors from MaterialTheme. The search parts
 * choose black or white from the system dark-theme setting each time they compose.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

internal val titleText: @Composable () -> Unit = {
    Text(
        text = "انتخاب مخاطب", 
        modifier = Modifier.fillMaxWidth(), 
        color = MaterialTheme.colorScheme.onPrimary, 
        fontWeight = FontWeight.Bold, 
        textAlign = TextAlign.Right
    )
}

/**
 * A forward-pointing arrow serves as back here, matching the right-aligned title of a
 * right-to-left screen.
 */
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowForward, 
        contentDescription = "برگشت", 
        tint = MaterialTheme.colorScheme.onPrimary
    )
}

internal val searchPlaceholder: @Composable () -> Unit = {
    Text(text = "جستجو در مخاطبین...", 
        color = if (isSystemInDarkTheme()) Color.White.copy(alpha = 0.6f) else Color.Black.copy(alpha = 0.6f)
    )
}

/**
 * A null contentDescription makes accessibility services treat this icon as decorative and skip
 * it.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search, 
        contentDescription = null, 
        tint = if (isSystemInDarkTheme()) Color.White else Color.Black
    )
}

internal val searchBarContent: @Composable ColumnScope.() -> Unit = {
}
