/*
 * Maps a list index to a key by fetching the item at that index and applying the item-level key
 * function to it.
 */
package net.evlania.dubaiapp

                                    internal class DiscoverItemKey(
                                        private val key: (Any?) -> Any?,
                                        private val items: List<Any?>,
                                    ) : (Int) -> Any? {
                                        override fun invoke(index: Int) = key.invoke(items[index])
                                    }
