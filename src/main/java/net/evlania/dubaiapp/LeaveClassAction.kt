/*
 * Sends a request to leave a class. On success it shows a toast and finishes the context if it is
 * a ClassInfoActivity; on failure it only shows a toast. In both cases it closes the leave dialog.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class LeaveClassAction(
    private val context: Context,
    private val classId: String,
    private val showLeaveDialogState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                val ok = leaveClassRequest(context, classId)
                if (ok) {
                    Toast.makeText(context, "از کلاس خارج شدید", Toast.LENGTH_SHORT).show()
                    (context as? ClassInfoActivity)?.finish()
                } else Toast.makeText(context, "خطا در خروج از کلاس", Toast.LENGTH_SHORT).show()
                showLeaveDialogState.value = false
    }
}
