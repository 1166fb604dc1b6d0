/*
 * Renders one entry of a status strip: an avatar circle inside a segmented ring, an optional
 * "seen" badge for other users, and a one-line name label. A lazy list calls StatusTabItem with an
 * index; the item reads that StatusUser and sends taps to onStatusClick along with the scope,
 * database, launcher and myMobileDelegate it was built with. StatusTabCanvas is a DrawScope lambda
 * object that draws the ring, and it is remembered per story count and user. The avatar comes from
 * a cached local path, then an absolute URL, then a server-relative path joined to the base URL,
 * and otherwise a placeholder icon.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import kotlinx.coroutines.CoroutineScope
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Holds everything the click handler needs, so the list only passes a scope and an index; items is
 * indexed directly, so index must be within its bounds.
 */
internal class StatusTabItem(
    private val items: List<StatusUser>,
    private val scope: CoroutineScope,
    private val database: AppDatabase,
    private val context: Context,
    private val storyViewerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val myMobileDelegate: MutableState<String>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val user = items[index]
        // all() returns true for an empty list, so a user with no statuses counts as fully viewed;
        // this is why the eye badge check also requires statuses to be non-empty.
        val allViewed = user.statuses.all { it.viewed }
        // Counts every status, but the ring draws at most ten segments.
        val storyCount = user.statuses.size
        
        Column(
            modifier = Modifier
                .width(72.dp)
                .clickable {
                    // The whole 72dp column is the tap target, so the name label responds as well
                    // as the avatar.
                    onStatusClick(
                        user = user,
                        scope = scope,
                        context = context,
                        storyViewerLauncher = storyViewerLauncher,
                        database = database,
                        myMobileDelegate = myMobileDelegate
                    )
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // دایره status با خط رنگی اطراف
            Box(
                modifier = Modifier.size(64.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The viewed color is the same blue the eye badge uses as its background.
                val usedLineColor = Color(0xFF2196F3)
                val remainingLineColor = Color(0xFF90CAF9)
                // خط رنگی دور دایره
                val ringDrawer = remember(storyCount, user) {
                    // remember rebuilds the drawer only when storyCount or user changes by
                    // equality; otherwise the earlier instance keeps drawing with the values it
                    // captured.
                    StatusTabCanvas(storyCount, user, remainingLineColor, usedLineColor)
                }
                // The canvas fills the full 64dp box, so the ring runs along the outer edge while
                // the photo sits 4dp inside it.
                Canvas(
                    modifier = Modifier.fillMaxSize(),
                    onDraw = ringDrawer
                )
                
                // دایره داخلی با عکس
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(4.dp) // فاصله برای خط رنگی
                        .clip(CircleShape),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Resolve avatar: 1) local cache, 2) server URL, 3) empty
                    val baseUrl = ServerConfig.getBaseUrl(context)
                    // The mobile number is the key for the local avatar cache.
                    val mobileKey = user.mobile
                    // Absolute http avatars pass no remote source to the cache lookup, and neither
                    // does a blank avatar; only a non-blank relative path does.
                    val remoteSource = if (user.avatar.startsWith("http")) null
                                       else user.avatar.takeIf { it.isNotBlank() }
                    // A non-null cached path takes precedence over both URL forms below.
                    val cachedAvatar = rememberCachedAvatarPath(mobileKey, remoteSource)
                    val avatarUrl = cachedAvatar
                        ?: when {
                            user.avatar.startsWith("http") -> user.avatar
                            // The base URL and the relative path are joined with no separator
                            // added, so any slash between them must already be in one of the two
                            // strings.
                            user.avatar.isNotEmpty() -> baseUrl + user.avatar
                            else -> ""
                        }
                    
                    // An empty result means there is no cached path and no avatar string, and the
                    // placeholder is drawn on the surfaceVariant background instead.
                    if (avatarUrl.isNotEmpty()) {
                        // تصویر عکس
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(avatarUrl)
                                .crossfade(true)
                                .build(),
                            contentDescription = user.name,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // placeholder وقتی عکس نداره
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.surfaceVariant),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Default.Person,
                                contentDescription = null,
                                modifier = Modifier.size(32.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
                
                // Eye indicator - برای استوری‌های دیگران که همه دیده شده‌اند
                if (!user.isMine && user.statuses.isNotEmpty() && allViewed) {
                    // The badge is aligned to the bottom-end corner of the 64dp box, so it
                    // overlaps the ring; its border in the background color separates it visually
                    // from the ring.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(Color(0xFF2196F3))
                            .border(
                                1.5.dp,
                                MaterialTheme.colorScheme.background,
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.Visibility,
                            contentDescription = "دیده شده",
                            modifier = Modifier.size(12.dp),
                            tint = Color.White
                        )
                    }
                }
            }
            
            // Spacing کم بین عکس و اسم
            Spacer(modifier = Modifier.height(4.dp))
            
            // فقط اسم
            Text(
                text = if (user.isMine) "من" else user.name,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/** Canvas draw logic for the status ring around the avatar. */
private class StatusTabCanvas(
    private val storyCount: Int,
    private val user: StatusUser,
    private val remainingLineColor: Color,
    private val usedLineColor: Color
) : (DrawScope) -> Unit {
    /**
     * Draws up to ten arcs clockwise, starting from the top. Each arc stands for one status in
     * list order and is colored by that status's viewed flag.
     */
    override fun invoke(drawScope: DrawScope) {
        val strokeWidth = with(drawScope) { 3.dp.toPx() }
        // The cap of ten also limits the status lookups below to the first ten statuses.
        val totalSegments = storyCount.coerceAtMost(10)
        val gapAngle = 4f
        // A single story gets no gap and forms a full 360° ring. With two or more stories, a 4°
        // gap follows each arc, including the last one, so the arcs and gaps together close the
        // circle.
        val totalGapAngle = if (totalSegments > 1) gapAngle * totalSegments else 0f
        val availableAngle = 360f - totalGapAngle
        // With 3 stories the gaps take 3 × 4 = 12°, leaving 348°, so each arc sweeps 116°.
        // With 12 stories only 10 arcs are drawn, each (360 − 40) / 10 = 32°. With 0 stories
        // this divides by zero, but the repeat below then runs zero times, so nothing is drawn.
        val segmentAngle = availableAngle / totalSegments

        // With a zero margin, the arc's bounding box equals the canvas, so the stroke is centered
        // on the canvas edge and half its width lies past it.
        val margin = 0f
        val arcSize = Size(
            drawScope.size.width - margin * 2,
            drawScope.size.height - margin * 2
        )
        val arcTopLeft = Offset(margin, margin)
        // In Compose, 0° points right and angles grow clockwise, so -90° is the 12 o'clock
        // position.
        var startAngle = -90f

        // The segment index reads statuses directly; totalSegments never exceeds statuses.size, so
        // the index stays in range.
        repeat(totalSegments) { segment ->
            val isViewed = user.statuses[segment].viewed
            val segmentColor = if (isViewed) {
                usedLineColor    // مشاهده شده
            } else {
                remainingLineColor  // مشاهده نشده
            }

            // Round caps extend each arc by half the stroke width at both ends, which visually
            // narrows the 4° gaps.
            drawScope.drawArc(
                color = segmentColor,
                startAngle = startAngle,
                sweepAngle = segmentAngle,
                useCenter = false,
                topLeft = arcTopLeft,
                size = arcSize,
                style = androidx.compose.ui.graphics.drawscope.Stroke(
                    width = strokeWidth,
                    cap = androidx.compose.ui.graphics.StrokeCap.Round
                )
            )

            // Moves the start past the arc and its gap: with 3 stories, the arcs start at -90°,
            // 30° and 150°.
            startAngle += segmentAngle + gapAngle
        }
    }
}
