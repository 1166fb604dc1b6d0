/*
 * Completes a video download and shows a transient notice that includes the saved file name.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun MutableState<Int?>.finishVideoDownload(fileName: String) {
    // null hides the download progress
    value = null
    ChatStatusBar.showTransient("\u0630\u062e\u06cc\u0631\u0647 \u0634\u062f \u2014 $fileName")
}
