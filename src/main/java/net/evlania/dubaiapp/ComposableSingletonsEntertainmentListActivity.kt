/*
 * Holds reusable composable lambdas for an entertainment list screen: a back-arrow icon, a padded
 * list body with no items, and a label followed by a small forward arrow. Each is stored once as a
 * value on a singleton object, so every caller gets the same lambda instance.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$EntertainmentListActivityKt` {
    internal val `lambda$_1247150262`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * The incoming padding is applied to the column's outer bounds, while the 16 dp content
     * padding and 16 dp gaps apply inside the list; the item block is empty, so nothing is drawn.
     */
    internal val `lambda$_350133831`: @Composable (PaddingValues) -> Unit = { padding: PaddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            reverseLayout = false
        ) {
        }
    }

    internal val `lambda$_1265657075`: @Composable RowScope.() -> Unit = {
        Text(text = "جزئیات بیشتر")
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "More",
            modifier = Modifier.size(16.dp)
        )
    }
}
