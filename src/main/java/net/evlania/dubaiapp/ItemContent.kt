/*
 * Draws one thumbnail cell for a lazy list of image URIs, with a close badge. The cell takes its
 * URI from the fixed items list by the lazy index, then looks it up in the shared itemsState list.
 * That position is matched against the pager's current page to set the highlight border, is passed
 * to the pager when the cell is tapped, and is removed from itemsState when the badge is tapped.
 * Once that removal would leave the list empty, onCancel is called instead of updating itemsState.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the composable item lambda type, so an instance can be passed directly where a lazy
 * list expects item content that takes a scope and an index.
 */
class ItemContent(
    private val items: List<Uri>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
    private val itemsState: MutableState<List<Uri>>,
    private val context: Context,
    private val onCancel: () -> Unit
) : @Composable (
        LazyItemScope,
        Int
    ) -> Unit {

    /**
     * Renders the thumbnail at [index]; tapping it scrolls the pager to that item.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The lazy index points into items, while pages follow itemsState; for example, items [a,
        // b, c] and itemsState [a, c] give item c at index 2 a displayIndex of 1.
        val displayIndex = itemsState.value.indexOf(item)
        val isSelected = displayIndex == pagerState.currentPage

        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(6.dp))
                .border(
                    width = if (isSelected) 2.dp else 0.dp,
                    color = if (isSelected) Color(0xFF1E88E5) else Color.Transparent,
                    shape = RoundedCornerShape(6.dp)
                )
                .background(Color.DarkGray)
                .clickable {
                    // scrollToPage suspends, so it runs in the supplied scope rather than in the
                    // click handler.
                    coroutineScope.launch {
                        pagerState.scrollToPage(displayIndex)
                    }
                }
        ) {
            AsyncImage(
                model = ImageRequest.Builder(context).data(item).build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Deselect Badge/Icon
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(16.dp)
                    .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                    .clickable {
                         // Use displayIndex derived from current item
                         val currentDisplayItems = itemsState.value.toMutableList()
                         // Works on a copy and assigns a new list, so the state change is seen and
                         // recomposition follows.
                         currentDisplayItems.removeAt(displayIndex)
                         
                         if (currentDisplayItems.isEmpty()) {
                             // Removing the last thumbnail leaves itemsState unchanged and hands
                             // control to onCancel instead.
                             onCancel()
                         } else {
                             itemsState.value = currentDisplayItems
                         }
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = Color.White
                )
            }
        }
    }
}
