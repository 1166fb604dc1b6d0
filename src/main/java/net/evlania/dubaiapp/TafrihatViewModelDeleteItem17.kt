package net.evlania.dubaiapp

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class `TafrihatViewModel$deleteItem$1$7`(
    private val callback: (Boolean) -> Unit,
    // Shared holder: the result is read when the lambda runs, not when it is created
    private val fileDeleteSuccess: Ref.BooleanRef,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Reports false unless something set the holder true before this runs.
        callback(fileDeleteSuccess.element)
    }
}
