package net.evlania.dubaiapp

/** Implements the MusicServiceCallback interface to react when the service changes tracks. */
class TrackChangeCallback(private val activity: PlayerActivity) : MusicServiceCallback {
    override fun onTrackChanged(newIndex: Int) {
        // State changes are posted to the UI thread, whichever thread reports the change.
        activity.runOnUiThread {
            activity.currentIndex = newIndex
            // newIndex must lie within songsList.
            activity.currentSongInfo = activity.songsList[newIndex]
        }
    }
}
