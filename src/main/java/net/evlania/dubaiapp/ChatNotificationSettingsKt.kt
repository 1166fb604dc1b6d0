/*
 * True if muted with no end (0 or Long.MAX_VALUE) or mutedUntil after now.
 */
@file:JvmName("ChatNotificationSettingsKt")

package net.evlania.dubaiapp

fun ChatNotificationSettings.isMutedNow(now: Long): Boolean {
    return isMuted && (mutedUntil == 0L || mutedUntil == Long.MAX_VALUE || mutedUntil > now)
}
