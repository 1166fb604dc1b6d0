package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * One cell of NewsActivity's grid: hands the item's index and the admin flag on to NewsGridItem.
 */
@Composable
fun LazyGridItemScope.NewsActivityItem(
    newsList: List<NewsItem>,
    model: NewsViewModel,
    isLandscape: Boolean,
    activity: NewsActivity,
    showAddButton: Boolean,
    news: NewsItem
) {
    val isFabVisible = remember(showAddButton) { mutableStateOf(showAddButton) }
    NewsGridItem(newsList.indexOf(news), newsList, model, isLandscape, activity, isFabVisible)
}
