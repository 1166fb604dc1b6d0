/*
 * Renders one row of a lazy contact list: the contact at the given index is drawn through the
 * activity's ContactItem, and a click on it starts ContactDetailsActivity. That intent carries the
 * contact's name, numbers and photo URI, plus the recipient and adId values given to the
 * constructor. A faint inset divider follows the row.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ContactItemContent(
    private val items: List<Contact>,
    private val activity: ContactsActivity,
    private val recipientUsername: String?,
    private val recipientMobile: String?,
    private val adId: String?
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the list must be sized
        // from these same items.
        val contact = items[index]
        activity.ContactItem(contact) {
            val intent = Intent(activity, ContactDetailsActivity::class.java).apply {
                putExtra("contactName", contact.name)
                // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
                putStringArrayListExtra("contactNumbers", ArrayList(contact.phoneNumbers))
                putExtra("contactPhotoUri", contact.photoUri)
                putExtra("recipientUsername", recipientUsername)
                putExtra("recipientMobile", recipientMobile)
                putExtra("adId", adId)
            }
            Log.d(
                "ContactsActivity", """
        Sending to ContactDetailsActivity:
        Contact Name: ${contact.name}
        Contact Numbers: ${contact.phoneNumbers}
        Contact Photo URI: ${contact.photoUri}
        Recipient Username: $recipientUsername
        Recipient Mobile: $recipientMobile
        AdId: $adId                   // اضافه شد
    """.trimIndent()
            )
            activity.startActivity(intent)
        }
        // Drawn after every row, including the last.
        Divider(modifier = Modifier.padding(horizontal = 72.dp),
            color= MaterialTheme.colorScheme.onBackground.copy(alpha = 0.1f))
    }
}
