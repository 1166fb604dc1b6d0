/*
 * Saves a contact built from the given mobile and name through the contact DAO, with an empty note
 * and an avatar color derived from the mobile. It then shows a short toast that includes the
 * trimmed first name; the stored first name is not trimmed.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.colorForMobile

class ContactSaveAction(
    private val db: AppDatabase,
    private val mobile: String,
    private val firstName: String,
    private val lastName: String,
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val contactDao = db.contactDao()
        contactDao.upsertContact(
            ContactEntity(
                mobile = mobile,
                firstName = firstName,
                lastName = lastName,
                note = "",
                avatarColor = colorForMobile(mobile)
            )
        )
        // Toasts must be shown on the main thread, so this switch lets callers run invoke on a
        // background dispatcher for the database write.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "\u0645\u062e\u0627\u0637\u0628 \u00ab${firstName.trim()}\u00bb \u0627\u0636\u0627\u0641\u0647 \u0634\u062f", Toast.LENGTH_SHORT).show()
        }
    }
}
