/*
 * Builds the row renderer for a lazy list of classes. Each index draws a ClassItem followed by a
 * faint inset divider. A tap opens ChatActivity for that class. A long press stores the class in
 * showDeleteDialog so a confirmation can be shown. Both callbacks are remembered per class, so
 * they are rebuilt only when that class or the context changes.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

fun classesContentItemContent(
    items: List<ClassInfo>,
    myMobile: String,
    context: Context,
    showDeleteDialog: MutableState<ClassInfo?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val cls = items[index]
    ClassItem(
        cls = cls,
        myMobile = myMobile,
        onClick = remember(cls, context) {
            {
                // Drops one leading '%' from the class id, so '%123' becomes '123'; an id without
                // it passes through unchanged.
                val mobile = cls.classId.removePrefix("%")
                // The stripped id fills usermobile and uniqueId, while groupId and classId keep
                // the full id, and isGroup and isClass are both true.
                val intent = Intent(context, ChatActivity::class.java).apply {
                    putExtra("usermobile", mobile)
                    putExtra("username", cls.name)
                    putExtra("avatarPath", cls.avatar)
                    putExtra("isGroup", true)
                    putExtra("isClass", true)
                    putExtra("groupId", cls.classId)
                    putExtra("classId", cls.classId)
                    putExtra("uniqueId", mobile)
                    putExtra("memberCount", cls.memberCount)
                }
                context.startActivity(intent)
            }
        },
        onLongClick = remember(cls) { { showDeleteDialog.value = cls } },
    )
    Divider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.onBackground.copy(
            alpha = 0.08f
        ),
    )
}
