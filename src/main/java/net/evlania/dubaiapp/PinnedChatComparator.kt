package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Descending by pinned flag: comparing right against left puts pinned chats first.
 */
internal class PinnedChatComparator(
    private val settingsByKey: Map<String, ChatNotificationSettings>,
    private val keyOf: (ChatMessageEntity) -> String
) : Comparator<ChatMessageEntity> {
    /**
     * A missing settings entry counts as unpinned. Two chats with the same pin state compare
     * equal, which leaves their order to a tie-breaker.
     */
    override fun compare(
        left: ChatMessageEntity,
        right: ChatMessageEntity
    ): Int = compareValues(
        settingsByKey[keyOf(right)]?.isPinned == true,
        settingsByKey[keyOf(left)]?.isPinned == true
    )
}
