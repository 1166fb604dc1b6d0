/*
 * Drives voice-message playback through one shared MediaPlayer, tagged with the message id it
 * belongs to. playAudio either pauses the same message when it is already playing, or tears down
 * the previous player, stores the caller's callbacks and starts a thread that reports progress
 * every 100 ms. pauseAndHold and resumeIfWasPlaying bracket an interruption and keep the running
 * state and position between them. stopCurrentAudio handles teardown on completion, on error and
 * before each new track: it sends false to the old callback, drops both callbacks, stops the
 * thread and releases the player.
 */
package net.evlania.dubaiapp

import android.media.MediaPlayer
import android.util.Log
import java.io.File

object AudioManager {
    private var currentMediaPlayer: MediaPlayer? = null
    /**
     * Non-null only while a player is loaded. The progress loop exits once it becomes null.
     */
    private var currentMessageId: Long? = null
    private val voiceCache = VoiceCache()
    private var progressUpdateJob: Thread? = null
    /**
     * Last known position in ms. It is reset to 0 on stop and returned by getCurrentPosition
     * without querying the player.
     */
    private var currentPosition = 0
    private var onPlayStateChangedCallback: ((Boolean) -> Unit)? = null
    private var onProgressChangedCallback: ((Float) -> Unit)? = null
    /**
     * Set only when pauseAndHold found playback running. resumeIfWasPlaying clears it whether or
     * not resuming succeeds.
     */
    private var wasPlayingBeforeCall = false
    
    fun pauseAndHold() {
        wasPlayingBeforeCall = currentMediaPlayer?.isPlaying == true
        if (wasPlayingBeforeCall) {
            currentPosition = currentMediaPlayer?.currentPosition ?: 0
            pauseAudio()
        }
    }
    
    fun resumeIfWasPlaying() {
        if (wasPlayingBeforeCall) {
            currentMediaPlayer?.let { player ->
                try {
                    // Returns to the position saved by pauseAndHold.
                    player.seekTo(currentPosition)
                    player.start()
                    onPlayStateChangedCallback?.invoke(true)
                    // pauseAudio ended the progress thread, so it has to be started again here.
                    startProgressUpdate()
                } catch (e: Exception) {
                    Log.e("AudioManager", "Error resuming playback: ${e.message}")
                }
            }
        }
        wasPlayingBeforeCall = false
    }
    
    fun getPlayingState(messageId: Long): Boolean {
        return currentMessageId == messageId && currentMediaPlayer?.isPlaying == true
    }
    
    fun seekTo(position: Int) {
        currentMediaPlayer?.seekTo(position)
        currentPosition = position
        updateProgress()
    }

    private fun updateProgress() {
        currentMediaPlayer?.let { player ->
            val duration = player.duration.toFloat()
            // For example, 1500 ms into a 6000 ms track gives 0.25. A non-positive duration gives
            // 0.
            val progress = if (duration > 0f) player.currentPosition / duration else 0f
            onProgressChangedCallback?.invoke(progress)
        }
    }

    private fun startProgressUpdate() {
        // Interrupting the previous poller ends its sleep, so it stops before this one takes over.
        progressUpdateJob?.interrupt()
        progressUpdateJob = Thread {
            try {
                while (currentMediaPlayer?.isPlaying == true && currentMessageId != null) {
                    // Uses the same monitor that stopCurrentAudio holds while releasing. The
                    // callback runs on this background thread, not the main thread.
                    synchronized(AudioManager) {
                        val player = currentMediaPlayer
                        if (player != null && player.isPlaying) {
                            val duration = player.duration.toFloat()
                            val progress = if (duration > 0f) player.currentPosition / duration else 0f
                            onProgressChangedCallback?.invoke(progress)
                            currentPosition = player.currentPosition
                        }
                    }
                    Thread.sleep(100) // Update every 100ms
                }
            } catch (e: InterruptedException) {
                // Interrupted, exit cleanly
            } catch (e: IllegalStateException) {
                // Player was released, exit cleanly
            }
        }
        progressUpdateJob?.start()
    }
    
    fun playAudio(
        file: File,
        messageId: Long,
        onPlayStateChanged: (Boolean) -> Unit,
        onProgressChanged: (Float) -> Unit,
        onCompletion: () -> Unit,
        startPosition: Int = 0
    ) {
        try {
            // If this message is already loaded and playing, pause it
            if (currentMessageId == messageId && currentMediaPlayer?.isPlaying == true) {
                pauseAudio()
                onPlayStateChanged(false)
                return
            }

            // Stop any currently playing audio
            stopCurrentAudio()

            // Update state to reflect no playback
            onPlayStateChangedCallback?.invoke(false)

            // Store callbacks
            onPlayStateChangedCallback = onPlayStateChanged
            // Stored only after stopCurrentAudio has cleared the previous message's callbacks.
            onProgressChangedCallback = onProgressChanged

            // Add to cache
            voiceCache.addToCache(messageId.toString(), file)
            // Falls back to the given file when the cache returns nothing for this id.
            val cachedFile = voiceCache.getFromCache(messageId.toString()) ?: file

            currentMediaPlayer = MediaPlayer()
            currentMediaPlayer!!.apply {
                setDataSource(cachedFile.absolutePath)
                // prepare() is synchronous, so the caller blocks until the source is ready.
                prepare()
                if (startPosition > 0) {
                    seekTo(startPosition)
                }
                start()
                // Set only after start() returns, so a failed prepare or start never marks this
                // message current.
                currentMessageId = messageId
                onPlayStateChanged(true)

                // On completion the player is released, so replaying the same message builds a
                // fresh player.
                setOnCompletionListener {
                    stopCurrentAudio()
                    onCompletion()
                    onPlayStateChanged(false)
                }
            }
            
            // Start progress update
            startProgressUpdate()
        } catch (e: Exception) {
            // Any setup failure releases the partly built player and reports the message as not
            // playing.
            stopCurrentAudio()
            onPlayStateChanged(false)
            Log.e("AudioManager", "Error playing audio: ${e.message}")
        }
    }

    /**
     * Unlike stopCurrentAudio, this keeps the player and callbacks, so resume or seek can
     * continue.
     */
    fun pauseAudio() {
        progressUpdateJob?.interrupt()
        progressUpdateJob = null
        currentMediaPlayer?.pause()
        currentMediaPlayer?.let { player ->
            currentPosition = player.currentPosition
            // Sends one last progress value, since the poller no longer runs.
            updateProgress()
        }
    }

    fun stopCurrentAudio() {
        // Notify that audio has stopped playing
        onPlayStateChangedCallback?.invoke(false)
        onPlayStateChangedCallback = null
        onProgressChangedCallback = null
        progressUpdateJob?.interrupt()
        progressUpdateJob = null
        // Holding the poller's monitor keeps release from happening in the middle of a progress
        // read.
        synchronized(this) {
            currentMediaPlayer?.apply {
                if (isPlaying) {
                    stop()
                }
                reset()
                release()
            }
            currentMediaPlayer = null
            currentMessageId = null
            currentPosition = 0
        }
    }

    fun isPlayingMessage(messageId: Long): Boolean {
        return currentMessageId == messageId && currentMediaPlayer?.isPlaying == true
    }

    fun getDuration(): Int {
        return currentMessageId?.let { id ->
            val cachedDuration = voiceCache.getDuration(id.toString())
            // Prefers a positive duration that voiceCache holds for the id, otherwise asks the
            // player. The result is 0 when there is no player.
            if (cachedDuration > 0) cachedDuration else currentMediaPlayer?.duration ?: 0
        } ?: (currentMediaPlayer?.duration ?: 0)
    }

    fun getCurrentPosition(): Int = currentPosition

    fun clearCache() {
        voiceCache.clearCache()
    }
}
