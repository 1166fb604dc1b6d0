/*
 * Shows a transient error message without changing any download state.
 */
package net.evlania.dubaiapp

private fun showVideoDownloadError() {
    ChatStatusBar.showTransient("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f", isError = true)
}
