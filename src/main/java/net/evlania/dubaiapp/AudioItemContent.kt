/*
 * Renders one row of a lazy list of audio files. Given an index, it looks up the file and checks
 * whether it is the current one. It then hands AudioPlayerCard play, pause, seek and delete
 * actions.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class AudioItemContent(
    private val items: List<AudioFile>,
    private val currentPlayingFile: AudioFile?,
    private val onPauseFile: () -> Unit,
    private val onPlayFile: (AudioFile) -> Unit,
    private val onSeekTo: (Float) -> Unit,
    private val onDeleteFile: (AudioFile) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val file = items[index]
        val isCurrentFile = (file == currentPlayingFile)
        // The delete action passes this row's own file, whatever the card sends back.
        AudioPlayerCard(
            audioFile = file,
            isCurrentFile = isCurrentFile,
            // Tapping the file that is already playing pauses it instead of restarting it.
            onPlayFile = {
                if (it == currentPlayingFile && it.isPlaying) {
                    onPauseFile()
                } else {
                    onPlayFile(it)
                }
            },
            onSeekTo = onSeekTo,
            onDeleteFile = { onDeleteFile(file) }
        )
    }
}
