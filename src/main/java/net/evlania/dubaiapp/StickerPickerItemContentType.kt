/*
 * Adapts a per-sticker content-type function to the index-based form by passing it items[index].
 */
package net.evlania.dubaiapp

class StickerPickerItemContentType(
    private val contentType: kotlin.jvm.functions.Function1<ChatStickerInfo?, Any?>,
    private val items: List<ChatStickerInfo>
) :
    kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
