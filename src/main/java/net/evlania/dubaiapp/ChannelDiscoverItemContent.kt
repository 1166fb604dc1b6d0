/*
 * Draws one channel row in a lazy list, followed by a faint inset divider, and opens
 * PublicChannelViewerActivity for that channel when the row is clicked.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ChannelDiscoverItemContent(
    items: List<ChannelInfo>,
    mobile: String,
    context: Context,
    index: Int
) {
    // The index must lie within items, or this lookup throws.
    val channel = items[index]
    // Keyed on context and channel, so the click handler is rebuilt only when either changes and
    // each launch carries the current channel's data.
    val onClick = remember(context, channel) {
        {
            context.startActivity(
                Intent(context, PublicChannelViewerActivity::class.java).apply {
                    putExtra("channelId", channel.channelId)
                    putExtra("channelName", channel.name)
                    putExtra("userRole", channel.role)
                }
            )
        }
    }
    DiscoverChannelRow(channel = channel, mobile = mobile, onClick = onClick)
    Divider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
    )
}
