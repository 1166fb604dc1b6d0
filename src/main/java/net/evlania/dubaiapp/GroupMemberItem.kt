/*
 * Renders one entry of a lazy group member list. For the given index it shows that member through
 * GroupMemberRow, followed by a faint divider indented to start at 72dp. The row's action callback
 * stores the tapped member in pendingRole, ignoring members whose role is creator. grp.isCreator
 * is passed along to the row unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class GroupMemberItem(
    private val items: List<GroupMemberInfo>,
    private val myMobile: String,
    private val context: Context,
    private val grp: GroupDetailInfo,
    private val pendingRole: MutableState<GroupMemberInfo?>,
) {
    @Composable
    fun invoke(lazyItemScope: LazyItemScope, index: Int) = with(lazyItemScope) {
        val member = items[index]
            GroupMemberRow(
                member,
                myMobile,
                context,
                grp.isCreator,
                remember(grp, myMobile) {
                    object : (GroupMemberInfo) -> Unit {
                        override fun invoke(target: GroupMemberInfo) {
                            if (target.role != "creator") pendingRole.value = target
                        }

                    }
                }
            )
        Divider(
            modifier = Modifier.padding(start = 72.dp, end = 16.dp),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
        )
    }
}
