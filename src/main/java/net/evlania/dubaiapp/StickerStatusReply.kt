package net.evlania.dubaiapp

import android.content.Context

// Sticker reply on a status story; the status' media, caption and cover
// are passed along with the sticker token.
suspend fun sendStickerStatusReply(
    context: Context,
    viewerMobile: String,
    ownerMobile: String,
    ownerName: String,
    stickerToken: String,
    currentStatus: StatusItem
) {
    // The token goes in the slot after ownerName, followed by the status fields in this fixed
    // order.
    sendStoryReply(
        context, viewerMobile, ownerMobile, ownerName, stickerToken,
        currentStatus.mediaUrl,
        currentStatus.mediaType,
        currentStatus.caption,
        currentStatus.coverUrl
    )
}
