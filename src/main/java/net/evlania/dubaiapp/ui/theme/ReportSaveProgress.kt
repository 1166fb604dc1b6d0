/*
 * Reports save progress as written over total, clamped to 0..1.
 */
package net.evlania.dubaiapp.ui.theme

suspend fun reportSaveProgress(
    onProgress: (Float) -> Unit,
    written: kotlin.jvm.internal.Ref.FloatRef,
    total: Float
) {
    onProgress((written.element / total).coerceIn(0f, 1f))
}
