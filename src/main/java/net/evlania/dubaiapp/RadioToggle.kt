/*
 * Stopping clears the playing flag at once; starting only sets loading, leaving the playing flag
 * unchanged.
 */
package net.evlania.dubaiapp

// Toggle playback
fun toggleRadio(
    radioPlayer: RadioPlayer,
    isPlaying: Boolean,
    setIsPlaying: (Boolean) -> Unit,
    setIsLoading: (Boolean) -> Unit
) {
    if (isPlaying) {
        radioPlayer.stop()
        setIsPlaying(false)
    } else {
        setIsLoading(true)
        radioPlayer.play()
    }
}
