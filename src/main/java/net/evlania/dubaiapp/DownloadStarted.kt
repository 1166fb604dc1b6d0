/*
 * Resets the progress callback to zero with a downloading status label.
 */
package net.evlania.dubaiapp

suspend fun downloadStarted(
    onProgressUpdate: (Int, String) -> Unit,
) {
    onProgressUpdate(0, "در حال دانلود")
}
