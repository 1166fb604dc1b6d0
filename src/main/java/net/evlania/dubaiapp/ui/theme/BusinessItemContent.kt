package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.evlania.dubaiapp.EntertainmentDetailActivity

@Composable
internal fun LazyItemScope.BusinessItemContent(
    items: List<BusinessItem>,
    context: Context,
    index: Int
) {
    // index must lie within items; an out-of-range index throws here before any card is drawn.
    val business = items[index]

    BusinessCard(
        business = business,
        onClick = {
            val intent = Intent(context, EntertainmentDetailActivity::class.java).apply {
                // The detail activity has to read these exact key strings; renaming one here
                // leaves that extra unread there.
                putExtra("uniqueId", business.id)
                putExtra("title", business.name)
                putExtra("category", business.category)
            }
            context.startActivity(intent)
        }
    )
}
