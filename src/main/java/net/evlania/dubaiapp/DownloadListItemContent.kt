/*
 * Builds the row composable for a lazy list of downloads. Each row reads its file's status,
 * progress, downloaded size and total size from maps keyed by file name. A missing entry falls
 * back to Idle or zero. The row then renders a DownloadCard followed by an 8 dp spacer. Each click
 * callback is wrapped in remember, so a row keeps the same lambda until that remember call's keys
 * change.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.data.model.DownloadEntity

/**
 * The returned lambda indexes items directly, so index must be within its bounds. Progress is
 * divided by 100, so a stored 50 reaches DownloadCard as 0.5.
 */
fun downloadListItemContent(
    items: List<DownloadEntity>,
    downloadStatusMap: Map<String, DownloadStatus>,
    downloadProgressMap: Map<String, Float>,
    downloadedSizeMap: Map<String, Long>,
    totalSizeMap: Map<String, Long>,
    onDownloadClick: (url: String, fileName: String) -> Unit,
    onPauseClick: (fileName: String) -> Unit,
    onCancelClick: (fileName: String) -> Unit,
    onDeleteDownload: (fileName: String) -> Unit
): @Composable (LazyItemScope.(index: Int) -> Unit) = { index ->
    val entity = items[index]
    val fileName = entity.fileName
    val status = downloadStatusMap[fileName] ?: DownloadStatus.Idle
    val progress = downloadProgressMap[fileName] ?: 0f
    val downloadedSize = downloadedSizeMap[fileName] ?: 0L
    val totalSize = totalSizeMap[fileName] ?: 0L

    val progressPercentage = progress / 100f

    // Pauses an active download, otherwise starts or resumes it.
    val currentOnDownloadClick = remember(status, onDownloadClick, entity, onPauseClick) {
        {
            // Only Downloading goes to the pause callback; Idle, Error and Paused start or resume
            // the download.
            if (status != DownloadStatus.Downloading) {
                onDownloadClick(entity.url, entity.fileName)
            } else {
                // Status is one of the remember keys, so this choice is rebuilt whenever the
                // status changes.
                onPauseClick(entity.fileName)
            }
        }
    }
    val currentOnCancelClick = remember(onCancelClick, entity) {
        { onCancelClick(entity.fileName) }
    }
    val currentOnDeleteClick = remember(onDeleteDownload, entity) {
        { onDeleteDownload(entity.fileName) }
    }

    DownloadCard(
        fileName,
        progressPercentage,
        downloadedSize,
        totalSize,
        status,
        entity.url,
        currentOnDownloadClick,
        currentOnCancelClick,
        currentOnDeleteClick
    )
    Spacer(modifier = Modifier.height(8.dp))
}
