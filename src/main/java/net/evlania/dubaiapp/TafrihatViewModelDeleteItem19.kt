/*
 * Calls the stored callback with false when invoked; the scope is not used.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

internal class `TafrihatViewModel$deleteItem$1$9`(
    private val callback: (Boolean) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(false)
    }
}
