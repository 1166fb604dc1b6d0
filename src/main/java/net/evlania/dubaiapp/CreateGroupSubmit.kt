/*
 * Runs the submit step of the create screen for either a channel or a group. It sets isCreating,
 * calls createChannelWithMembers or createGroup depending on isChannelCreate, then clears the flag
 * and shows a result toast. The state holders are read at call time, so the trimmed name and
 * description are the values present when submit runs. On success it also finishes the activity,
 * if the context is a ComponentActivity.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import net.evlania.dubaiapp.data.model.ContactEntity

/**
 * Submit create/channel. فقط orchestrates:
 * - isCreating true
 * - اگر channel: createChannelWithMembers (suspend)
 * - اگر group: ساخت groupContactNames از contacts و selectedContacts، سپس createGroup (suspend)
 * - isCreating false
 * - Toast/finish
 */
internal class CreateGroupSubmit(
    val isChannelCreate: Boolean,
    val context: Context,
    val selectedContacts: SnapshotStateList<String>,
    val typeWord: String,
    val isCreating: MutableState<Boolean>,
    val isSystemPublicChannel: MutableState<Boolean>,
    val groupName: MutableState<String>,
    val groupDescription: MutableState<String>,
    val selectedCategory: MutableState<String>,
    val contacts: MutableState<List<ContactEntity>>,
    val isPublicGroup: MutableState<Boolean>
) {
    suspend operator fun invoke() {

        // Set before the suspend call, so observers of isCreating see the request as in progress
        // while it runs.
        isCreating.value = true

        val success = if (isChannelCreate) {
            // A system public channel is sent with type "all"; any other channel is sent as
            // "public".
            val channelType = if (isSystemPublicChannel.value) "all" else "public"
            createChannelWithMembers(
                context = context,
                channelName = groupName.value.trim(),
                selectedContacts = selectedContacts.toList(),
                description = groupDescription.value.trim(),
                channelType = channelType,
                category = selectedCategory.value
            )
        } else {
            // Maps each selected mobile to the first name of the first contact with that mobile,
            // or "" when none matches; for example ["0912"] with no matching contact gives
            // {"0912": ""}.
            val nameMap = selectedContacts.associateWith { mobile ->
                contacts.value.find { it.mobile == mobile }?.firstName ?: ""
            }
            val groupType = if (isPublicGroup.value) "public" else "private"

            createGroup(
                context = context,
                groupName = groupName.value.trim(),
                selectedContacts = selectedContacts.toList(),
                description = groupDescription.value.trim(),
                groupContactNames = nameMap,
                groupType = groupType,
                category = selectedCategory.value
            )
        }

        // Cleared before the toast, whether the call succeeded or not.
        isCreating.value = false

        if (success) {
            Toast.makeText(context, "$typeWord ایجاد شد", Toast.LENGTH_SHORT).show()
            (context as? ComponentActivity)?.finish()
        } else {
            Toast.makeText(context, "خطا در ایجاد $typeWord", Toast.LENGTH_SHORT).show()
        }
    }
}
