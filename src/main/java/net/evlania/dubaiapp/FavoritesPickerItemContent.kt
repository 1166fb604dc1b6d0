/*
 * Renders one square favorites-grid cell for items[index]: a rounded tile whose background follows
 * the theme and shows the item's preview image through the supplied Coil image loader. GIF items
 * also get a small badge in the corner. A tap passes the item to onItemClick, and a long press
 * stores it in pendingDelete for the caller to act on.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import net.evlania.dubaiapp.data.model.RecentMediaEntity

@androidx.compose.runtime.Composable
fun FavoritesPickerItemContent(
    scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope,
    index: Int,
    items: List<RecentMediaEntity>,
    isDarkTheme: Boolean,
    onItemClick: (RecentMediaEntity) -> Unit,
    pendingDelete: androidx.compose.runtime.MutableState<RecentMediaEntity?>,
    context: android.content.Context,
    imageLoader: coil3.ImageLoader
) {
    // Throws IndexOutOfBoundsException if index is outside items, so the caller must pass an index
    // taken from this same list.
    val item = items[index]

    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(6.dp))
            .background(if (isDarkTheme) Color(0xFF2A2A2A) else Color(0xFFE0E0E0))
            .pointerInput(item.content) {
                detectTapGestures(
                    onLongPress = { pendingDelete.value = item },
                    onTap = { onItemClick(item) }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // ContentScale.Fit inside the 2.dp padding keeps the whole preview visible, so media that
        // is not square is letterboxed against the tile background.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(item.previewUrl)
                .crossfade(true)
                .build(),
            contentDescription = if (item.type == "sticker") "استیکر" else "GIF",
            imageLoader = imageLoader,
            modifier = Modifier
                .fillMaxSize()
                .padding(2.dp),
            contentScale = ContentScale.Fit
        )
        
        // Only the exact type "gif" gets the badge; stickers and any other type show the image
        // alone.
        if (item.type == "gif") {
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(2.dp)
                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(3.dp))
                    .padding(horizontal = 3.dp, vertical = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "GIF",
                    color = Color.White,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
