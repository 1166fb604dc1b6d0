/*
 * Gallery picker for images and videos. MediaPickerScreen checks the read-media permissions for
 * the platform level and asks for them on demand. Once any permission is granted, it loads the
 * gallery on an IO thread into state. The screen shows a top bar, then one of three things: a
 * permission prompt, an empty notice, or a three-column grid whose cells are drawn by
 * MediaPickerGridItem. The grid gets the shared selection list, maxSelection and onDone.
 * toggleSelection keeps that list within maxSelection. The list's order is what numbers the
 * selected cells, and the bar's button hands a copy to onDone.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil3.compose.SubcomposeAsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/** Kind of a gallery item in the picker. */
enum class MediaType { IMAGE, VIDEO }

/** The picker's theme: the app's theme. */
@Composable
fun MediaPickerTheme(content: @Composable () -> Unit) = DubaiAppTheme(content = content)

/** Every image and video of the device's gallery, newest first. */
fun loadAllMedia(context: Context): List<MediaItem> {
    // One query over the files table returns both kinds of media.
    val out = ArrayList<MediaItem>()
    // MEDIA_TYPE limits the rows to images and videos, and DATE_ADDED DESC puts the newest first.
    val uri = MediaStore.Files.getContentUri("external")
    val projection = arrayOf(
        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE,
        MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Video.VideoColumns.DURATION
    )
    val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (?, ?)"
    val args = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
    try {
        context.contentResolver.query(uri, projection, selection, args, "${MediaStore.Files.FileColumns.DATE_ADDED} DESC")?.use { c ->
            while (c.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 name, 2 size, 3 mime, 4
                // media type, 5 date added, 6 duration.
                val isVideo = c.getInt(4) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                val id = c.getLong(0)
                // Each item's URI is built from the image or video collection rather than the
                // files table.
                val base = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // A missing display name becomes "". Duration is read only for videos; images get
                // 0.
                out += MediaItem(ContentUris.withAppendedId(base, id), c.getString(1) ?: "", c.getLong(2), c.getString(3),
                    if (isVideo) c.getLong(6) else 0L, if (isVideo) MediaType.VIDEO else MediaType.IMAGE, c.getLong(5))
            }
        }
    } catch (_: Exception) { }
    // If the query throws (for example, without permission), the items added before the failure
    // are still returned, possibly none.
    return out
}

/** Adds or removes [item]; past [maxSelection] items the user is told the limit. */
fun toggleSelection(selected: SnapshotStateList<MediaItem>, item: MediaItem, maxSelection: Int, context: Context) {
    // Items are matched by URI, so a different MediaItem instance for the same file counts as
    // already selected.
    val i = selected.indexOfFirst { it.uri == item.uri }
    when {
        // Removal is checked first, so deselecting still works when the limit is reached.
        i >= 0 -> selected.removeAt(i)
        // At the limit the user sees a toast and the selection stays unchanged. With maxSelection
        // 0, every add is refused.
        selected.size >= maxSelection -> Toast.makeText(context, "حداکثر $maxSelection مورد", Toast.LENGTH_SHORT).show()
        else -> selected.add(item)
    }
}

/** One gallery cell: the thumbnail, a video's length, and the selection number. */
@Composable
fun MediaCell(item: MediaItem, isSelected: Boolean, selectionNumber: Int?, onClick: () -> Unit, onSelectClick: () -> Unit) {
    // Each cell is square, with a 1dp gap around it. Tapping the cell runs onClick; the badge
    // below has its own click target.
    Box(Modifier.padding(1.dp).aspectRatio(1f).clickable(onClick = onClick)) {
        SubcomposeAsyncImage(
            model = item.uri, contentDescription = item.displayName, contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
            loading = { loadingContent(it) }, success = { successContent(it) }
        )
        // The duration shows as minutes and seconds, with minutes uncapped: 125,000 ms shows
        // "2:05" and 3,700,000 ms shows "61:40".
        if (item.type == MediaType.VIDEO) Text(
            "%d:%02d".format(item.durationMs / 60000, item.durationMs / 1000 % 60), color = Color.White,
            modifier = Modifier.align(Alignment.BottomStart).background(Color.Black.copy(alpha = 0.5f)).padding(2.dp)
        )
        // The badge is filled when the item is selected. It shows the selection number only when
        // one is given.
        Box(
            Modifier.align(Alignment.TopEnd).padding(4.dp).size(24.dp)
                .background(if (isSelected) MaterialTheme.colorScheme.primary else Color.Black.copy(alpha = 0.3f), CircleShape)
                .clickable(onClick = onSelectClick),
            contentAlignment = Alignment.Center
        ) { if (selectionNumber != null) Text("$selectionNumber", color = Color.White) }
    }
}

/**
 * From API 33, images and videos have separate read permissions; earlier versions use the single
 * storage permission.
 */
private fun mediaPermissions(): Array<String> =
    if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

/** The gallery grid: asks for media access, lists the media, and hands the selection on with «ادامه». */
@Composable
fun MediaPickerScreen(allowMultiple: Boolean, maxSelection: Int, onCancel: () -> Unit, onDone: (List<MediaItem>) -> Unit) {
    val context = LocalContext.current
    // The initial grant state is checked once and remembered. Later changes come only from the
    // permission result.
    val granted = remember {
        mutableStateOf(mediaPermissions().all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })
    }
    // One granted permission is enough. If only images are allowed on API 33, the grid still loads
    // whatever the query returns.
    val askLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { r ->
        granted.value = r.values.any { it }
    }
    val items = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val selected = remember { mutableStateListOf<MediaItem>() }
    // The effect is keyed on the grant. Without permission it only clears loading. A later grant
    // reruns it and loads the media.
    LaunchedEffect(granted.value) {
        if (granted.value) {
            items.value = withContext(Dispatchers.IO) { loadAllMediaSuspend(context) }
        }
        loading.value = false
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onCancel) { backIcon() }
            Text(if (selected.isEmpty()) "گالری" else "${selected.size} انتخاب شده", modifier = Modifier.weight(1f))
            // Only multiple mode with a non-empty selection shows the button. In single mode,
            // onDone reaches the grid items instead.
            if (allowMultiple && selected.isNotEmpty()) Button(onClick = { onDone(selected.toList()) }) { continueButtonText() }
        }
        divider()
        // The branches are checked in order: permission first, then the empty notice once loading
        // is done. While loading, the grid shows with an empty list.
        when {
            !granted.value -> Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("برای انتخاب عکس و ویدیو به دسترسی گالری نیاز است")
                Button(onClick = { askLauncher.launch(mediaPermissions()) }) { allowButtonText() }
            }
            !loading.value && items.value.isEmpty() -> Text("عکس یا ویدیویی پیدا نشد", modifier = Modifier.padding(24.dp))
            else -> {
                val list = items.value
                // Keys are the URI strings, which keeps cells stable when the list reloads. Every
                // item spans one column.
                LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize()) {
                    items(
                        count = list.size,
                        key = MediaPickerKeyAt({ it.uri.toString() }, list),
                        span = MediaPickerSpanAt({ _, _ -> GridItemSpan(1) }, list),
                        contentType = MediaPickerContentTypeAt(MediaPickerDefaultKey, list)
                    ) { index ->
                        MediaPickerGridItem(this, index, list, selected, allowMultiple, maxSelection, context, onDone)
                    }
                }
            }
        }
    }
}
