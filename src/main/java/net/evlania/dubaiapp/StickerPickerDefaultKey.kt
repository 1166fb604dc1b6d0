/*
 * Key function for sticker items that returns null for every sticker.
 */
package net.evlania.dubaiapp

import kotlin.jvm.functions.Function1

object StickerPickerDefaultKey : Function1<ChatStickerInfo, Nothing?> {
    override fun invoke(item: ChatStickerInfo): Nothing? {
        return null
    }
}
