/*
 * Returns the draft text stored for a conversation's mobile number, or null when there is none.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.dao.DraftDao

suspend fun loadSavedDraft(draftDb: DraftDao, usermobile: String): String? {
    return draftDb.getDraft(usermobile)?.text
}
