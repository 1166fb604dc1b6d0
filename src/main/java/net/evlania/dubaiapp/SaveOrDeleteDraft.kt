/*
 * Saves the message text as the draft for a mobile number, or deletes that draft when the text is
 * empty.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.dao.DraftDao
import net.evlania.dubaiapp.data.model.DraftEntity

suspend fun saveOrDeleteDraft(
    draftDb: DraftDao,
    usermobile: String,
    messageText: MutableState<String>
) {
    // Text that is only spaces is not empty, so it is still saved.
    if (messageText.value.isNotEmpty()) {
        draftDb.upsertDraft(
            DraftEntity(
                mobile = usermobile,
                text = messageText.value
            ))
    } else {
        draftDb.deleteDraft(usermobile)
    }
}
