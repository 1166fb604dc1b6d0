/*
 * Binds one media item to its delete callback as a no-argument function.
 */
package net.evlania.dubaiapp.ui.theme

internal class DeleteMediaAction(
    private val onDeleteMedia: (MediaItem) -> Unit,
    private val item: MediaItem
) : () -> Unit {
    override fun invoke() {
        onDeleteMedia(item)
    }
}
