/*
 * Wraps a class-list reload as a coroutine block that passes the shared classes and loading states
 * to classesContentReload, ignoring its scope.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClassesContentObserver(
    private val context: Context,
    private val classes: MutableState<List<ClassInfo>>,
    private val isLoading: MutableState<Boolean>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        classesContentReload(context, classes, isLoading)
    }
}
