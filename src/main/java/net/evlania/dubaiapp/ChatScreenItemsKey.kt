/*
 * Maps a list index to the key of the message at that index.
 */
package net.evlania.dubaiapp

class ChatScreenItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<ChatMessage>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
