/*
 * Orders chats by the given comparator first, then newest first by a sort time. That time is the
 * pin time for pinned chats and the message timestamp otherwise.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.ChatMessageEntity

/** Breaks ties of [first] by pin time for pinned chats, else by message timestamp, descending. */
internal class PinnedThenTimestampComparator(
    private val first: Comparator<ChatMessageEntity>,
    private val settingsByKey: Map<String, ChatNotificationSettings>,
    private val keyOf: (ChatMessageEntity) -> String
) : Comparator<ChatMessageEntity> {
    override fun compare(left: ChatMessageEntity, right: ChatMessageEntity): Int {
        val cmp = first.compare(left, right)
        if (cmp != 0) return cmp
        // leftTime is read from right and rightTime from left, so the comparison runs reversed.
        // With left at 100 and right at 200 the result is positive, placing right first.
        val leftTime = settingsByKey[keyOf(right)]?.let { if (it.isPinned) it.pinnedAt else right.timestamp }
            ?: right.timestamp
        val rightTime = settingsByKey[keyOf(left)]?.let { if (it.isPinned) it.pinnedAt else left.timestamp }
            ?: left.timestamp
        return compareValues(leftTime, rightTime)
    }
}
