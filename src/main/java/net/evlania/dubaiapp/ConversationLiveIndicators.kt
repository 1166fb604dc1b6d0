package net.evlania.dubaiapp

import androidx.compose.runtime.mutableStateMapOf

/** Per-chat live indicators. */
object ConversationLiveIndicators {
    /**
     * Maps mobile to expiry millis. A state map makes Compose redraw on change.
     */
    val typingUntilByMobile = mutableStateMapOf<String, Long>()

    /** mobile -> (file line, expiry millis) */
    val fileAnnounceUntilByMobile = mutableStateMapOf<String, Pair<String, Long>>()
}
