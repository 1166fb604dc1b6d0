/*
 * Maps a list index to the content type of the message at that index.
 */
package net.evlania.dubaiapp

class ChatScreenItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<ChatMessage>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
