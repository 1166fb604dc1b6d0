/*
 * Renders one row of a lazy user list: the user at the given index, an optional contact dialog,
 * and a divider below. The per-user version, badge and avatar path are looked up by mobile in
 * shared state maps, and reading them here means a change to any map recomposes the row. The
 * shared deletedMobiles and users states are passed only to the dialog's confirm content.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.evlania.dubaiapp.data.database.AppDatabase

class ItemRowContent(
    private val items: List<UserInfo>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val db: AppDatabase,
    private val dividerColor: Color,
    private val deletedMobiles: MutableState<Set<String>>,
    private val users: MutableState<List<UserInfo>>,
    private val versionMap: MutableState<Map<String, String>>,
    private val badgeMap: MutableState<Map<String, String>>,
    private val avatarPathMap: MutableState<Map<String, String>>,
    private val currentUserMobile: MutableState<String>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items, or List.get throws.
        val user = items[index]
        // Remembered per row; openDialogAction and the dismiss handlers all receive this same
        // state object.
        val contactDialog = remember { mutableStateOf(false) }
        if (contactDialog.value) {
            AlertDialog(
                onDismissRequest = remember { dismissAction(contactDialog) },
                confirmButton = { confirmContent(user, scope, db, contactDialog, deletedMobiles, users) },
                dismissButton = { dismissContent(contactDialog) },
                title = { dialogTitle() },
                text = { dialogText(user) }
            )
        }
        // Each lookup yields null when the map has no entry for this mobile, and UserItem receives
        // that null as it is.
        val version = versionMap.value[user.mobile]
        val badgeInfo = badgeMap.value[user.mobile]
        val avatarPath = avatarPathMap.value[user.mobile]
        val currentMobile = currentUserMobile.value
        // Keyed on user among others, so if a different user lands at this index, a fresh click
        // action replaces the stale one.
        val clickAction = remember(context, user, scope, db) { userClickAction(context, scope, user, db) }
        val openDialog = remember { openDialogAction(contactDialog) }
        UserItem(
            user,
            version,
            badgeInfo,
            avatarPath,
            currentMobile,
            clickAction,
            openDialog
        )
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = dividerColor
        )
    }
}
