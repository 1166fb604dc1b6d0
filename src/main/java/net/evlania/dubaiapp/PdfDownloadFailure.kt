/*
 * Clears the Boolean state and shows the exception's message as a transient error.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun handlePdfDownloadFailure(e: Exception, state: MutableState<Boolean>) {
    state.value = false
    ChatStatusBar.showTransient("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f: " + e.message, isError = true)
}
