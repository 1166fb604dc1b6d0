package net.evlania.dubaiapp

import kotlinx.coroutines.flow.first

/**
 * Suspends until a match arrives, and throws NoSuchElementException if the flow completes without
 * one.
 */
suspend fun CallService.awaitMyMobileNumber(): String {
    // Waits for the first non-empty mobile number.
    return myMobileFlow.first { it.isNotEmpty() }
}
