/*
 * Writes an upload percentage to the debug log under AdCreation.
 */
package net.evlania.dubaiapp.ui.theme

import android.util.Log

private suspend fun logUploadProgress(progress: Int) {
    Log.d("AdCreation", "Upload Progress: ${progress}%")
}
