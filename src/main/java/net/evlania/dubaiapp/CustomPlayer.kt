/*
 * Wraps an ExoPlayer so skip requests from media controls go to MusicService instead of the
 * player's own queue, while other calls pass through unchanged.
 */
package net.evlania.dubaiapp

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class CustomPlayer(
    player: ExoPlayer,
    private val service: MusicService
) : ForwardingPlayer(player) {

    /**
     * Seek commands are added whatever the wrapped player's queue holds, so controllers keep skip
     * buttons even for one item.
     */
    override fun getAvailableCommands(): Player.Commands {
        return super.getAvailableCommands().buildUpon()
            .add(Player.COMMAND_SEEK_TO_NEXT)
            .add(Player.COMMAND_SEEK_TO_PREVIOUS)
            .add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
            .add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            .build()
    }

    override fun seekToNext() {
        service.playNextSong()
    }

    override fun seekToPrevious() {
        service.playPreviousSong()
    }

    override fun seekToNextMediaItem() {
        service.playNextSong()
    }

    override fun seekToPreviousMediaItem() {
        service.playPreviousSong()
    }

    /**
     * Always true, so skipping never looks blocked.
     */
    override fun hasNextMediaItem() = true

    override fun hasPreviousMediaItem() = true
}
