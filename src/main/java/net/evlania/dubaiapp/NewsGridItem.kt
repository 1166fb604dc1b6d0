/*
 * Renders one news grid cell: it looks up the item by index, reports that index to the view model,
 * and shows the item in a NewsCard whose admin flag comes from the shared FAB-visibility state.
 */
package net.evlania.dubaiapp

import android.content.Intent
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyGridItemScope.NewsGridItem(
    index: Int,
    items: List<NewsItem>,
    viewModel: NewsViewModel,
    isLandscape: Boolean,
    activity: NewsActivity,
    isFabVisible: MutableState<Boolean>
) {
    val newsItem = items[index]

    // Notify the view model of the displayed index
    LaunchedEffect(index) {
        // Keyed on index, so it reruns only when this cell's index changes.
        viewModel.onScrollNearEnd(index)
    }

    // Remembered per activity; the editor receives the item's fields as extras flagged isEditing.
    val onEdit: (NewsItem) -> Unit = remember(activity) {
        { item ->
            val intent = Intent(activity, AddNewsActivity::class.java).apply {
                putExtra("isEditing", true)
                putExtra("newsTitle", item.title)
                putExtra("newsContent", item.shortDescription)
                putExtra("newsImagePath", item.imageUrl)
                putExtra("newsFileName", item.fileId)
                putExtra("newsCategory", item.category)
            }
            activity.startActivity(intent)
        }
    }

    NewsCard(
        news = newsItem,
        viewModel = viewModel,
        isAdmin = isFabVisible.value,
        isCompact = isLandscape,
        onEditNews = onEdit
    )
}
