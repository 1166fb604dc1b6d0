/*
 * Keeps a process-wide set of peer mobile identifiers marked as accepted, with every access
 * synchronized on the object so threads don't race.
 */
package net.evlania.dubaiapp.whiteboard

object WhiteboardConsentState {

    private val accepted = mutableSetOf<String>()

    @Synchronized
    fun isAccepted(peerMobile: String): Boolean = peerMobile in accepted

    @Synchronized
    fun setAccepted(peerMobile: String) {
        if (peerMobile.isNotEmpty()) accepted.add(peerMobile)
    }

    @Synchronized
    fun clear(peerMobile: String) {
        accepted.remove(peerMobile)
    }

    @Synchronized
    fun clearAll() {
        accepted.clear()
    }
}
