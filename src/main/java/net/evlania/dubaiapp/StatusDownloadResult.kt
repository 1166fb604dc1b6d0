/*
 * Downloads the current status through downloadOne and returns its String result.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun downloadStatusResult(
    currentStatus: StatusItem,
    downloadProgress: MutableState<Int>,
    baseUrl: String,
    context: Context,
    ownerMobile: String
): String {
    // The lambda writes each progress value into Compose state, so observers recompose as it
    // advances.
    return downloadOne(
        baseUrl,
        context,
        ownerMobile,
        currentStatus,
        true,
        { downloadProgress.value = it }
    )
}
