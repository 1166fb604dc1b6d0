/*
 * Draws one row of a group-building contact list: it reads the contact at the given index, checks
 * its mobile against the existing members and the current selection, and shows the name, mobile, a
 * checkbox icon and an avatar. Selection is shared through selectedContacts and existingMembers,
 * both keyed by mobile string, so changes to either redraw the row. Clicks, long presses and the
 * removal dialog's buttons are handed to callback objects that get the same shared state, along
 * with a per-row flag that controls the dialog.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.data.model.ContactEntity

//  CreateGroup — Contact Row
// =============================================================================

class CreateGroupContactRow (
    private val items: List<ContactEntity>,
    private val selectedContacts: SnapshotStateList<String>,
    private val existingMembers: MutableState<List<String>>,
    private val context: Context,
    private val contacts: MutableState<List<ContactEntity>>
) {
    /**
     * Marked operator so an instance can be called like a function with a scope and index; index
     * must be valid for items, or items[index] throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val contact = items[index]
        // Membership is an exact string match on mobile, so the same number written in another
        // format counts as a different contact.
        val isExisting = contact.mobile in existingMembers.value
        // Existing members always count as selected, so a member whose mobile is not in
        // selectedContacts still gets the filled checkbox.
        val isSelected = isExisting || contact.mobile in selectedContacts
        // Because of remember, the flag survives recomposition; each row keeps its own copy, so
        // only this row's dialog opens.
        val showRemoveDialog = remember { mutableStateOf(false) }

        // The dialog exists only while the flag is true; the flag is passed to the dismiss and
        // button callbacks so they can act on it.
        if (showRemoveDialog.value) {
            AlertDialog(
                onDismissRequest = DismissDialogCallback(showRemoveDialog),
                confirmButton = ConfirmButtonContent(context, contact, showRemoveDialog, contacts),
                dismissButton = DismissButtonContent(showRemoveDialog),
                title = ComposableSingletonsCreateGroupActivityKt.deleteContactText,
                text = DialogTextContent(contact)
            )
        }

        // combinedClickable comes before padding, so the padded margin also reacts to taps; alpha
        // comes last and dims the whole row to 55% for existing members.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = LongClickCallback(isExisting, showRemoveDialog),
                    onClick = ContactClickCallback(isExisting, selectedContacts, contact, contacts)
                )
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .alpha(if (isExisting) 0.55f else 1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives this column the width left after the 12dp spacer and 44dp avatar,
            // which keeps the avatar at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The member badge and its 6dp gap appear only for existing members, so the
                    // names of other contacts start at the column edge.
                    if (isExisting) {
                        Surface(
                            shape = CircleShape,
                            color = Color(0xFF2E7D32).copy(alpha = 0.12f),
                            content = ComposableSingletonsCreateGroupActivityKt.memberLabel
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    Text(
                        text = contact.firstName,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The icon only shows isSelected; toggling happens in the row's click
                    // callback.
                    Icon(
                        imageVector = if (isSelected) Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank,
                        contentDescription = null,
                        tint = if (isSelected) Color(0xFF1565C0) else Color.Gray.copy(alpha = 0.4f),
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = contact.mobile,
                        color = Color.Gray,
                        fontSize = 11.sp
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            UserAvatar(
                mobile = contact.mobile,
                name = contact.firstName,
                size = 44.dp
            )
        }
        // Drawn after the Row within the same item, so every row carries its own inset separator
        // beneath it.
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f)
        )
    }
}
