/*
 * Draws one contact in a lazy list from a list of mobile numbers. The row looks up the mobile at
 * its index in the shared contacts state and, if found, shows that contact's avatar and first name
 * in a 50 dp column.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.data.model.ContactEntity

class CreateGroupContactItem(
    private val items: List<String>,
    private val contactsState: MutableState<List<ContactEntity>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val mobile = items[index]
        // Only mobiles that match a known contact are shown
        val contact = contactsState.value.find { it.mobile == mobile }
        // An unmatched mobile emits nothing, so that row takes no space.
        if (contact != null) {
            Column(
                modifier = Modifier.width(50.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                UserAvatar(
                    contact.mobile,
                    contact.firstName,
                    size = 40.dp
                )
                // One line keeps long first names from growing the 50 dp column.
                Text(
                    contact.firstName,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}
