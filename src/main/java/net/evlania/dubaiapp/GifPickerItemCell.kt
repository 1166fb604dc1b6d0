package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * One cell of the GIF picker grid: a square, rounded tile showing the GIF preview.
 * Tapping it starts a background database task for the GIF and passes its URL to onGifClick.
 */
class GifPickerItemCell(
    private val items: List<*>,
    private val isDarkTheme: Boolean,
    private val onGifClick: (String) -> Unit,
    private val context: Context,
    private val imageLoader: ImageLoader
){

    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // Every entry must be a ChatGifInfo; any other item throws ClassCastException here.
        val info = items[i] as ChatGifInfo
        val localContext = LocalContext.current
        // Keyed on LocalContext, so getInstance runs again only when that context changes, not on
        // every recomposition.
        val db = remember(localContext) { AppDatabase.getInstance(localContext) }
        val gifScope = rememberCoroutineScope()

        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (isDarkTheme) Color(0xFF2A2A2A)
                    else Color(0xFFE0E0E0)
                )
                .clickable {
                    val gifUrl = "gif://${info.url}"
                    // An empty previewUrl falls back to the full GIF url; the image below uses the
                    // same rule.
                    val preview = info.previewUrl.ifEmpty { info.url }
                    gifScope.launch(Dispatchers.IO) {
                        saveGifPreview(db, gifUrl, preview)
                    }
                    // Runs at once, without waiting for the IO save launched above.
                    onGifClick(info.url)
                }
        ) {
            // Disk caching is off, so repeat loads depend on the memory cache of the passed
            // imageLoader.
            AsyncImage(
                model = ImageRequest
                    .Builder(context)
                    .data(info.previewUrl.ifEmpty { info.url })
                    .crossfade(false)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .build(),

                contentDescription = "GIF",
                imageLoader=imageLoader,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
