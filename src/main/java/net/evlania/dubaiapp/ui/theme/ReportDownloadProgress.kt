/*
 * Reports download progress as bytes read over content length, clamped to 0..1; for example, 512
 * of 1024 gives 0.5.
 */
package net.evlania.dubaiapp.ui.theme

suspend fun reportDownloadProgress(
    onProgress: (Float) -> Unit,
    totalBytesRead: kotlin.jvm.internal.Ref.FloatRef,
    contentLength: Float
) {
    val p = (totalBytesRead.element / contentLength).coerceIn(0f, 1f)
    onProgress(p)
}
