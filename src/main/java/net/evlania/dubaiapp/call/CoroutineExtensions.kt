package net.evlania.dubaiapp.call

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Cancels all child jobs of this scope's [Job], leaving the scope itself active.
 */
fun CoroutineScope.cancelChildren() {
    // Does nothing if the context has no Job. Only direct children are cancelled; their
    // descendants cancel through them.
    coroutineContext[Job]?.children?.forEach { it.cancel() }
}
