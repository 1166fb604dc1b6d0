/*
 * Marks a video download as failed: clears its percent state and shows a transient error.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun MutableState<Int?>.failVideoDownload() {
    value = null
    ChatStatusBar.showTransient("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0648\u06cc\u062f\u06cc\u0648", isError = true)
}
