/*
 * Invoking it passes false to the stored callback; the scope goes unused.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

internal class `TafrihatViewModel$deleteItem$1$8`(
    private val callback: (Boolean) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(false)
    }
}
