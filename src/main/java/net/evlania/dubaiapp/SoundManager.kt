/*
 * Plays one of three bundled raw sounds through one shared MediaPlayer field. Starting any sound
 * first releases the previous player, so only one sound plays at a time.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.media.MediaPlayer

class SoundManager(private val context: Context) {
    private var mediaPlayer: MediaPlayer? = null

    fun playBellSound() {
        mediaPlayer?.release()
        // MediaPlayer.create returns null if preparation fails, and the safe calls below then skip
        // playback.
        mediaPlayer = MediaPlayer.create(context, R.raw.bell_sound)
        // Releasing the player on completion and nulling the field makes a later release() a
        // no-op.
        mediaPlayer?.setOnCompletionListener { mp ->
            mp.release()
            mediaPlayer = null
        }
        mediaPlayer?.start()
    }

    fun playPyleSound() {
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(context, R.raw.pyle_sound)
        mediaPlayer?.setOnCompletionListener { mp ->
            mp.release()
            mediaPlayer = null
        }
        mediaPlayer?.start()
    }

    fun playEndSound() {
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(context, R.raw.end_sound)
        mediaPlayer?.setOnCompletionListener { mp ->
            mp.release()
            mediaPlayer = null
        }
        mediaPlayer?.start()
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
