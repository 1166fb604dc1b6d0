package net.evlania.dubaiapp

import android.content.Context

// GIF reply on a status story; the status' media, caption and cover
// are passed along with the GIF token.
suspend fun sendGifStatusReply(
    context: Context,
    viewerMobile: String,
    ownerMobile: String,
    ownerName: String,
    gifToken: String,
    currentStatus: StatusItem
) {
    // Same argument order as the sticker reply; only the token differs, so the status is forwarded
    // unchanged.
    sendStoryReply(
        context, viewerMobile, ownerMobile, ownerName, gifToken,
        currentStatus.mediaUrl,
        currentStatus.mediaType,
        currentStatus.caption,
        currentStatus.coverUrl
    )
}
