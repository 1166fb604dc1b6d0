/*
 * Calls the stored callback with false; the coroutine scope argument goes unused.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

internal class `TafrihatViewModel$deleteItem$1$1`(
    private val callback: (Boolean) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(false)
    }
}
