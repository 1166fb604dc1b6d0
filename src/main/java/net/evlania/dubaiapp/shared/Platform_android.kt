/*
 * Returns a new AndroidPlatform on every call, with no caching.
 */
package net.evlania.dubaiapp.shared

fun getPlatform(): Platform = AndroidPlatform()
