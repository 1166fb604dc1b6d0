/*
 * Passes the error text to onError unchanged, on the caller's coroutine.
 */
package net.evlania.dubaiapp

internal suspend fun notifyLoadVideosError(onError: (String) -> Unit, error: String) {
    onError(error)
}
