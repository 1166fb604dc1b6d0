/*
 * Key function that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp

internal val NullItemKey: (Any?) -> Nothing? = { null }
