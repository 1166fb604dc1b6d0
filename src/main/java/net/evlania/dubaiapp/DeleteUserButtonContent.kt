/*
 * Renders a button that deletes the given user. On click it closes the dialog, adds the user's
 * mobile to the deleted set and filters the user out of the list. It then deletes the contact on
 * the IO dispatcher, so the screen updates before the database write ends.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase

internal class DeleteUserButtonContent(
    private val user: UserInfo,
    private val scope: CoroutineScope,
    private val db: AppDatabase,
    private val showDeleteDialog: MutableState<Boolean>,
    private val deletedMobiles: MutableState<Set<String>>,
    private val users: MutableState<List<UserInfo>>,
) {
    @Composable
    fun Content() {
                    // The handler is remembered per user, scope and database, so recomposition
                    // reuses it unless one of those changes.
                    val onClick: () -> Unit = remember(user, scope, db) {
                        {
                            run {
                                val u = user
                                showDeleteDialog.value = false
                                deletedMobiles.value = deletedMobiles.value + u.mobile
                                // Users are matched by mobile, so every entry with the same number
                                // is removed.
                                users.value = users.value.filter { it.mobile != u.mobile }
                                scope.launch(Dispatchers.IO) {
                                    db.contactDao()
                                        .deleteContact(u.mobile)
                                }
                            }
                        }
                    }
                    TextButton(
                        onClick = onClick,
                        content = ComposableSingletonsUserSelectionActivity.lambda_13,
                    )
            }
}
