/*
 * Lays out one news article as a single scrolling column: an optional image, the title, a row of
 * category badge, date and view count, the short description, then a loading or error area and a
 * source link. It keeps no state of its own; the caller decides isLoading and hasError, and the
 * retry button only calls onRetry.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

/**
 * The article body of NewsDetailActivity: image, title, category badge, date and views, then the
 * text (the full text once fetched, the short description until then) and the source link.
 */
@Composable
fun NewsDetailContent(
    modifier: Modifier = Modifier,
    fileId: String,
    title: String,
    shortDescription: String,
    imageUrl: String,
    categorySlug: String,
    categoryName: String,
    publishDate: String,
    weekDay: String,
    viewCount: Int,
    sourceUrl: String?,
    isLoading: Boolean,
    hasError: Boolean,
    onRetry: () -> Unit
) {
    // Used both to build the image request and to start the activity for the source link.
    val context = LocalContext.current
    // verticalScroll comes before padding, so the 16dp padding scrolls with the content instead of
    // staying fixed.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // An empty URL drops both the image and the spacer under it, so the title moves up to the
        // top.
        if (imageUrl.isNotEmpty()) {
            // Same cache key as the list card, so the image already loaded there is reused.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(true)
                    .memoryCacheKey(fileId)
                    .diskCacheKey(fileId)
                    .build(),
                contentDescription = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(12.dp))
        }

        Text(text = title, style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.height(8.dp))

        // SpaceBetween pushes the first item to the start and the last to the end; when the badge
        // or view count is hidden, the remaining items spread over the width instead.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (categorySlug.isNotEmpty()) {
                // The badge background comes from getCategoryColor for the slug, and no badge is
                // drawn when the slug is empty.
                Surface(color = getCategoryColor(categorySlug), shape = RoundedCornerShape(4.dp)) {
                    // An empty category name falls back to translateCategory of the slug.
                    Text(
                        text = categoryName.ifEmpty { translateCategory(categorySlug) },
                        color = Color.White,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }
            // Every "-" in publishDate is replaced with "/", and the week day is put in front with
            // " - " between them.
            Text(
                text = "$weekDay - ${publishDate.replace("-", "/")}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // A count of zero or less hides the views label altogether.
            if (viewCount > 0) {
                Text(
                    text = "$viewCount بازدید",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        Text(text = shortDescription, style = MaterialTheme.typography.bodyLarge)
        Spacer(modifier = Modifier.height(16.dp))

        // isLoading wins over hasError; when both are false this area shows nothing.
        if (isLoading) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (hasError) {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "دریافت متن کامل خبر ممکن نشد",
                    color = MaterialTheme.colorScheme.error
                )
                Button(onClick = onRetry) { Text("تلاش دوباره") }
            }
        }

        // Only null hides the link; an empty string still shows the button.
        if (sourceUrl != null) {
            TextButton(onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl)))
            }) {
                Text("مشاهده منبع")
            }
        }
    }
}
