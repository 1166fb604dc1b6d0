/*
 * Turns an item-based content-type function into an index-based one by reading the item at that
 * index and passing it through.
 */
package net.evlania.dubaiapp

                                    internal class CategoryItemContentType(
                                        private val contentType: (Any?) -> Any?,
                                        private val items: List<Any?>,
                                    ) : (Int) -> Any? {
                                        override fun invoke(index: Int) = contentType.invoke(items[index])
                                    }
