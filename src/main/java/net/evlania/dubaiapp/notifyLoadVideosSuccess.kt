/*
 * Invokes onSuccess directly; nothing here actually suspends.
 */
package net.evlania.dubaiapp

internal suspend fun notifyLoadVideosSuccess(onSuccess: () -> Unit) {
    onSuccess()
}
