/*
 * Draws one group row of a lazy list, followed by a faint divider. Tapping the row opens
 * ChatActivity for that group, and a long press opens the delete dialog only for the group's
 * creator.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.GroupItemContent(
    index: Int,
    groups: List<GroupInfo>,
    myMobile: String,
    context: Context,
    showDeleteDialog: MutableState<GroupInfo?>
) {
    val grp = groups[index]
    GroupItem(
        grp = grp,
        myMobile = myMobile,
        onClick = {
            val cleanGroupId = grp.groupId.removePrefix("@")
            val intent = Intent(context, ChatActivity::class.java).apply {
                // The id with a leading @ removed is sent as usermobile and uniqueId, while
                // groupId keeps the raw value; for example, @abc sends abc, abc and @abc.
                putExtra("usermobile", cleanGroupId)
                putExtra("username", grp.name)
                putExtra("avatarPath", grp.avatar)
                putExtra("isGroup", true)
                putExtra("groupId", grp.groupId)
                putExtra("uniqueId", cleanGroupId)
                putExtra("memberCount", grp.memberCount)
            }
            context.startActivity(intent)
        },
        onLongClick = {
            if (grp.createdBy == myMobile) {
                // Setting this state shows the delete dialog; a long press by anyone other than
                // the creator does nothing.
                showDeleteDialog.value = grp
            }
        }
    )
    Divider(
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f),
        modifier = Modifier.padding(horizontal = 16.dp)
    )
}
