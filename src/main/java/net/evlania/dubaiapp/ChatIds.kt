package net.evlania.dubaiapp

/**
 * The other side of a chat: a group, channel or class id (an adId starting with @, #, $ or %)
 * stands for itself; otherwise the peer's mobile.
 */
fun chatPeerId(adId: String, peerMobile: String): String =
    if (adId.isNotEmpty() && adId[0] in "@#$%") adId else peerMobile

/**
 * The one id both sides of a conversation compute: a group, channel or class keeps its own id;
 * a two-person chat joins both mobiles in sorted order, so "0502"/"0501" and "0501"/"0502" meet.
 * Empty when the peer (or, for a two-person chat, my own mobile) is unknown.
 */
fun resolveChatId(myMobile: String, peerId: String): String = when {
    peerId.isEmpty() -> ""
    peerId[0] in "@#$%" -> peerId
    myMobile.isEmpty() -> ""
    else -> listOf(myMobile, peerId).sorted().joinToString("_")
}
