package net.evlania.dubaiapp

/**
 * Called to get the content type of an item. Keeping item content types the same
 * allows compose to reuse the compositions of items with same content type on scroll. Use this
 * when you don't need content type specified.
 */
val NullContentType = { _: Any? -> null }
