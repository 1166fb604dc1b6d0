/*
 * Sends a reply to someone's story, attaching the current status's media URL, media type, caption
 * and cover URL.
 */
package net.evlania.dubaiapp

import android.content.Context

internal suspend fun replyToStatus(
    context: Context,
    viewerMobile: String,
    ownerMobile: String,
    ownerName: String,
    text: String,
    currentStatus: StatusItem
) {
    // The status fields are passed by position, so this order must match sendStoryReply's
    // parameters.
    sendStoryReply(
        context,
        viewerMobile,
        ownerMobile,
        ownerName,
        text,
        currentStatus.mediaUrl,
        currentStatus.mediaType,
        currentStatus.caption,
        currentStatus.coverUrl
    )
}
