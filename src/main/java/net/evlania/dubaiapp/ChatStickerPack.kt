/*
 * Groups a named, titled sticker pack with its thumbnail and sticker list.
 */
package net.evlania.dubaiapp

data class ChatStickerPack(
    val name: String,
    val title: String,
    val thumbnail: String,
    val thumbnailUrl: String,
    val stickers: List<ChatStickerInfo>,
)
