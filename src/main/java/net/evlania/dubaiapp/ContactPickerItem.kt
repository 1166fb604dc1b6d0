/*
 * Draws one selectable row of a contact picker: a checkbox, the contact's name and mobile, and an
 * avatar, with a faint divider below. The caller holds the selection as a list of mobile numbers.
 * Tapping either the row or the checkbox adds this contact's mobile to that list or removes it.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.data.model.ContactEntity

@Composable
fun ContactPickerItem(
    items: List<ContactEntity>,
    index: Int,
    selected: SnapshotStateList<String>,
    purple: Color,
) {
    // index must lie within items, or this lookup throws.
    val contact = items[index]
    val mobile = contact.mobile
    // Reading the snapshot list during composition makes the row recompose when the selection
    // changes. Contacts that share a mobile number show the same checked state.
    val isChecked = selected.contains(mobile)

    // Toggles the contact's mobile number in the selection
    val onClick: () -> Unit = remember(isChecked, selected, contact) {
        {
            // isChecked is a remember key, so the lambda is rebuilt after each toggle. A lambda
            // kept from before would act on the old state, for example adding the number a second
            // time.
            if (isChecked) {
                selected.remove(contact.mobile)
            } else {
                selected.add(contact.mobile)
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Boolean from the Checkbox is ignored. The toggle follows isChecked, so checkbox and
        // row clicks behave the same.
        val onCheckedChange: (Boolean) -> Unit = remember(isChecked, selected, contact) {
            { _ ->
                if (isChecked) {
                    selected.remove(contact.mobile)
                } else {
                    selected.add(contact.mobile)
                }
            }
        }

        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(checkedColor = purple)
        )
        Spacer(Modifier.width(8.dp))
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.End
        ) {
            // A contact with an empty first name shows its mobile as the title instead of a blank
            // line.
            val displayName = contact.firstName.ifEmpty { contact.mobile }
            Text(
                text = displayName,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = contact.mobile,
                color = Color.Gray,
                fontSize = 13.sp
            )
        }
        Spacer(Modifier.width(12.dp))
        UserAvatar(
            mobile = contact.mobile,
            name = contact.firstName,
            size = 44.dp
        )
    }
    // The divider sits after the Row rather than inside it, so it runs beneath the whole item. An
    // alpha of 0.08 keeps it faint.
    Divider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f)
    )
}
