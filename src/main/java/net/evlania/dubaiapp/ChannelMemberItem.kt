/*
 * Draws one member row, chosen by index, using GroupMemberRow and a faint indented divider. A role
 * change from the row is not applied here: the chosen member is put in the shared pendingRole
 * state for the caller to handle.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ChannelMemberItem(
    private val items: List<ChannelMemberInfo>,
    private val myMobile: String,
    private val context: Context,
    private val grp: ChannelDetailInfo,
    private val pendingRole: MutableState<ChannelMemberInfo?>
) {
    @Composable
    fun ItemContent(index: Int) {
        val info = items[index]
                val isCreator = grp.isCreator
                // Remembered on grp and myMobile, so the same lambda is reused across
                // recompositions while those stay equal.
                val onRoleChange: (ChannelMemberInfo) -> Unit = remember(grp, myMobile) {
                    { member ->
                        pendingRole.value = member
                    }
                }
                GroupMemberRow(info, myMobile, context, isCreator, onRoleChange)
                
                val subtleOnBg = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
                Divider(
                    modifier = Modifier.padding(start = 72.dp, end = 16.dp),
                    color = subtleOnBg
                )
    }
}
