package net.evlania.dubaiapp

/**
 * A list row's one-line preview of a message's raw content: a photo or a story reply becomes its
 * label, line breaks become spaces.
 */
fun formatLastMessagePreview(raw: String): String = when {
    raw.startsWith("/9j/") -> "📷 عکس"
    raw.startsWith("STORY_REPLY:") -> "📷 پاسخ به استوری"
    else -> raw.replace('\n', ' ').trim()
}
