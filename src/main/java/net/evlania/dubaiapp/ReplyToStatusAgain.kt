/*
 * Replies to a story through sendStoryReply, taking the media details from the status being
 * viewed.
 */
package net.evlania.dubaiapp

import android.content.Context

internal suspend fun replyToStatusAgain(
    context: Context,
    viewerMobile: String,
    ownerMobile: String,
    ownerName: String,
    text: String,
    currentStatus: StatusItem
) {
    // Arguments are positional; the media URL, type, caption and cover must stay in this sequence.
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
