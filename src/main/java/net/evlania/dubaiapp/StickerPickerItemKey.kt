/*
 * Turns a per-sticker key function into an index-based one by passing it items[index].
 */
package net.evlania.dubaiapp

internal class StickerPickerItemKey(
    private val key: kotlin.jvm.functions.Function1<ChatStickerInfo?, Any>,
    private val items: List<ChatStickerInfo>
) :
    kotlin.jvm.functions.Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
