/*
 * Reports failure by calling the stored callback with false; the scope is ignored.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

internal class `TafrihatViewModel$deleteItem$1$2`(
    private val callback: (Boolean) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback(false)
    }
}
