/*
 * Deletes a class as its owner. On success it opens ConversationsActivity in a fresh task and
 * finishes the hosting ClassInfoActivity. On both outcomes it closes the delete dialog by clearing
 * its flag.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class DeleteClassAction(
    private val context: Context,
    private val classId: String,
    private val showDeleteDialogState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                val ok = deleteClassOwner(context, classId)
                if (ok) {
                    Toast.makeText(context, "کلاس حذف شد", Toast.LENGTH_SHORT).show()
                    val intent = Intent(context, ConversationsActivity::class.java)
                    // NEW_TASK lets a non-Activity context start it, and CLEAR_TASK drops the
                    // existing back stack so the deleted class's screen cannot be returned to.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    (context as? ClassInfoActivity)?.finish()
                } else Toast.makeText(context, "خطا در حذف کلاس", Toast.LENGTH_SHORT).show()
                showDeleteDialogState.value = false
    }
}
