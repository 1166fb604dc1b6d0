/*
 * Click handler that toggles a contact's mobile in the selection, while contacts who are already
 * members cannot be changed.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import net.evlania.dubaiapp.data.model.ContactEntity

private class ToggleContactSelection(
    val isAlreadyMember: Boolean,
    val selectedContacts: SnapshotStateList<String>,
    val contact: ContactEntity,
    val contacts: MutableState<List<ContactEntity>>
) : () -> Unit {
    override fun invoke() {
        if (isAlreadyMember) return
        if (selectedContacts.contains(contact.mobile)) {
            selectedContacts.remove(contact.mobile)
            // Deselecting returns early, so the contacts list is left as it is.
            return
        } else {
            selectedContacts.add(contact.mobile)
        }

        // On selection, the contact is appended only when no entry has the same mobile, which lets
        // CreateGroupSubmit look up its first name.
        if (contacts.value.none { it.mobile == contact.mobile }) {
            contacts.value = contacts.value + contact
        }
    }
}
