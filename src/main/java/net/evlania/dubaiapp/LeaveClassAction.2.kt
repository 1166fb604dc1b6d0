/*
 * Coroutine block that tries to leave one class and then updates the UI state. On success, every
 * entry with that class id is filtered out of the shared list and a toast appears. On failure,
 * only an error toast is shown.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LeaveClassAction(
    private val context: Context,
    private val cls: ClassInfo,
    private val classes: MutableState<List<ClassInfo>>,
    private val showDeleteDialog: MutableState<ClassInfo?>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ok = leaveClass(context, cls.classId)
        if (ok) {
            classes.value = classes.value.filter { it.classId != cls.classId }
            Toast.makeText(context, "خارج شدید", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "خطا", Toast.LENGTH_SHORT).show()
        }
        // Runs on both paths, so the dialog closes either way.
        showDeleteDialog.value = null
    }
}
