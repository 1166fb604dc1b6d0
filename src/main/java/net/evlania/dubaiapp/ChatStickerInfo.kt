/*
 * Describes one sticker: file name, image and thumbnail URLs, size, emoji, and animation or video
 * flags.
 */
package net.evlania.dubaiapp

data class ChatStickerInfo(
    val filename: String,
    val url: String,
    val thumbUrl: String,
    val width: Int,
    val height: Int,
    val isAnimated: Boolean,
    val isVideo: Boolean,
    val emoji: String,
)
