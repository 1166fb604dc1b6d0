/*
 * Stores an incoming reaction on the message identified by its timestamp, in either the own or the
 * other reaction slot.
 */
package net.evlania.dubaiapp

internal suspend fun WebSocketService.handleReaction(
    isMine: Boolean,
    msgTimestamp: Long,
    emoji: String,
    allReactionsJson: String?
) {
    if (isMine) {
        // An empty emoji clears the reaction by storing null.
        db.chatMessageDao().setMyReaction(msgTimestamp, emoji.ifEmpty { null })
    } else {
        db.chatMessageDao().setOtherReaction(msgTimestamp, emoji.ifEmpty { null })
    }
    
    // ذخیره allReactionsJson فقط اگه null نباشه
    if (allReactionsJson != null) {
        db.chatMessageDao().setAllReactions(msgTimestamp, allReactionsJson)
    }
}
