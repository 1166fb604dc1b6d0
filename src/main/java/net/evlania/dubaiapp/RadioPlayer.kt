/*
 * Wraps one MediaPlayer that streams a fixed URL and reports progress through three callback
 * properties. play resets the player and prepares it asynchronously, and the prepared listener
 * fires onPrepared and then starts playback. A completed stream schedules a reconnect that calls
 * play on the main thread after two seconds, while stop and release cancel any pending reconnect.
 * After release, play, stop and setVolume do nothing and isPlaying returns false.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RadioPlayer(private val context: Context) {

    private var mediaPlayer: MediaPlayer? = null
    private var reconnectJob: Job? = null
    private val streamUrl = "https://radio-stream.example/radio/stream"
    /**
     * The listeners read these properties when they fire, so a callback can be reassigned after
     * construction.
     */
    var onPrepared: () -> Unit = {}
    var onError: (String) -> Unit = {}
    var onBuffering: (Boolean) -> Unit = {}

    init {
        setupMediaPlayer()
    }

    private fun setupMediaPlayer() {
        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
            )
            
            setOnPreparedListener { mp ->
                onPrepared.invoke()
                mp.start()
            }
            
            setOnErrorListener { _, what, _ ->
                onError.invoke("خطا در پخش (کد: $what)")
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and start a reconnect.
                true
            }
            
            // At 40 percent this reports true (buffering), and at 100 it reports false.
            setOnBufferingUpdateListener { _, percent ->
                onBuffering.invoke(percent < 100)
            }
            
            // A live stream that completes has dropped, so reconnect
            setOnCompletionListener {
                reconnect()
            }
        }
    }

    fun play() {
        try {
            mediaPlayer?.apply {
                // reset returns the player to idle, so setDataSource is allowed after an earlier
                // stream.
                reset()
                setDataSource(streamUrl)
                prepareAsync()
            }
        } catch (e: Exception) {
            onError.invoke("خطا در اتصال: ${e.message}")
        }
    }

    fun stop() {
        reconnectJob?.cancel()
        try {
            mediaPlayer?.apply {
                if (isPlaying) stop()
                reset()
            }
        } catch (e: Exception) {
        }
    }

    fun setVolume(volume: Float) {
        mediaPlayer?.setVolume(volume, volume)
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    private fun reconnect() {
        // Cancelling first keeps at most one reconnect pending.
        reconnectJob?.cancel()
        reconnectJob = CoroutineScope(Dispatchers.IO).launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                play()
            }
        }
    }

    fun release() {
        reconnectJob?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
