/*
 * Content-type function that returns null for every item.
 */
package net.evlania.dubaiapp

private object NullContentType : (Any?) -> Any? {
        override fun invoke(item: Any?) = null
    }
