/*
 * Renders the download manager's list and one card per download. The caller owns the download
 * records and the progress, status and size maps, all keyed by file name; this screen only reads
 * them and reports taps through the callbacks. Deleting is handled here. The row is hidden at once
 * through a remembered set, the transfer is cancelled through the caller, and then the database
 * record and the downloaded file are removed on the IO dispatcher. Byte counts are shown as B, KB
 * or MB.
 */
package net.evlania.dubaiapp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.DownloadEntity

/** The download manager's list; a row tap goes to [onDownloadClick], delete removes record and file. */
@Composable
fun DownloadListScreen(
    downloads: List<DownloadEntity>,
    downloadProgressMap: Map<String, Float>,
    downloadStatusMap: Map<String, DownloadStatus>,
    downloadedSizeMap: Map<String, Long>,
    totalSizeMap: Map<String, Long>,
    onStartDownload: (url: String, fileName: String) -> Unit,
    onPauseDownload: (fileName: String) -> Unit,
    onCancelDownload: (fileName: String) -> Unit,
    onDownloadClick: (fileName: String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // File names deleted from this screen. They are filtered out before the caller's list catches
    // up, and the set is forgotten when the screen leaves composition.
    var deleted by remember { mutableStateOf(setOf<String>()) }
    val items = downloads.filter { it.fileName !in deleted }
    // Cancel comes first so a running transfer stops before its record and file are removed. That
    // removal runs off the main thread, after the row is already hidden.
    val onDelete: (String) -> Unit = { fn ->
        onCancelDownload(fn)
        deleted = deleted + fn
        scope.launch(Dispatchers.IO) {
            AppDatabase.getInstance(context.applicationContext).downloadDao().deleteDownload(fn)
            downloadedFile(context, fn).delete()
        }
    }
    // Built from the filtered list, so the index each row passes back points to the same entry as
    // in the LazyColumn below. Passing the unfiltered downloads would shift rows after a delete.
    val itemContent = downloadListItemContent(
        items, downloadStatusMap, downloadProgressMap, downloadedSizeMap, totalSizeMap,
        onStartDownload, onPauseDownload, onCancelDownload, onDelete
    )
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 8.dp)) {
        // Keys are file names, and Compose lazy lists reject duplicate keys, so names must be
        // unique. The key also keeps each row's state with its file when rows above it disappear.
        itemsIndexed(items, key = { _, e -> e.fileName }) { index, entity ->
            Column(Modifier.clickable { onDownloadClick(entity.fileName) }) {
                itemContent(index)
            }
        }
    }
}

/** One download: name, progress, pause/resume and cancel while running; open, copy link, delete. */
@Composable
fun DownloadCard(
    fileName: String,
    progress: Float,
    downloadedSize: Long,
    totalSize: Long,
    status: DownloadStatus,
    url: String,
    onDownloadClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(fileName, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                IconButton(onClick = { copyDownloadLink(context, url) }, content = copyLinkIcon)
            }
            Spacer(Modifier.height(6.dp))
            // Progress is clamped to 0..1, so 1.02 draws a full bar and a negative value an empty
            // one.
            LinearProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(4.dp))
            val statusText = when (status) {
                DownloadStatus.Downloading -> "در حال دانلود"
                DownloadStatus.Paused -> "متوقف شده"
                DownloadStatus.Completed -> "دانلود کامل شد"
                // Idle is shown with the cancelled label.
                DownloadStatus.Idle -> "لغو شده"
                is DownloadStatus.Error -> status.message
            }
            Text("$statusText · ${formatSize(downloadedSize)} / ${formatSize(totalSize)}",
                style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Completed offers open and delete. Downloading and Paused share one toggle that
                // calls onDownloadClick for both pause and resume, plus cancel. Idle and Error get
                // only delete.
                when (status) {
                    DownloadStatus.Completed -> {
                        Button(onClick = { openDownloadedFile(context, fileName) }, content = reopenButtonText)
                        OutlinedButton(onClick = onDeleteClick, content = deleteOutlinedButtonText)
                    }
                    DownloadStatus.Downloading, DownloadStatus.Paused -> {
                        Button(onClick = onDownloadClick) {
                            Text(if (status == DownloadStatus.Paused) "ادامه" else "توقف")
                        }
                        OutlinedButton(onClick = onCancelClick, content = cancelOutlinedButtonText)
                    }
                    else -> TextButton(onClick = onDeleteClick, content = deleteTextButtonText)
                }
            }
        }
    }
}

/**
 * Puts the link on the clipboard as plain text under the label "link" and confirms with a toast.
 */
private fun copyDownloadLink(context: Context, url: String) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("link", url))
    Toast.makeText(context, "لینک کپی شد", Toast.LENGTH_SHORT).show()
}

/**
 * Thresholds are binary: 1536 bytes gives "1.5 KB", 2621440 gives "2.5 MB", and 900 stays "900 B".
 * The decimal mark follows the default locale.
 */
private fun formatSize(bytes: Long): String = when {
    bytes >= 1024L * 1024 -> String.format("%.1f MB", bytes / (1024f * 1024f))
    bytes >= 1024L -> String.format("%.1f KB", bytes / 1024f)
    else -> "$bytes B"
}
