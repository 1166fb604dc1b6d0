/*
 * Loads the user selection screen in stages. Contacts are read from the local database on the IO
 * dispatcher and mapped into the shown user list, and then loading is marked finished. After that,
 * separate IO coroutines launched in the given scope start the online-user, referral-code and
 * batch-info fetches, plus the full user fetch for admins. These coroutines run concurrently and
 * write to the shared state in no set order.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

class UserSelectionLoader(
    private val db: AppDatabase,
    private val users: MutableState<List<UserInfo>>,
    private val isLoading: MutableState<Boolean>,
    private val isAdminUser: MutableState<Boolean>,
    private val context: Context,
    private val deletedMobiles: MutableState<Set<String>>,
    private val myReferralCode: MutableState<String>,
    private val avatarPathMap: MutableState<Map<String, String>>,
) {
    suspend fun load(scope: CoroutineScope) {
                Log.d("Referral", "🏁 وارد scope.launch بزرگ شد")
                val localContacts = withContext(Dispatchers.IO) {
                    loadLocalContacts(db)
                }
                users.value = localContacts.map {
                    // The name joins first and last name and is trimmed, so a missing last name
                    // leaves no trailing space. Every local contact starts offline with an empty
                    // last activity.
                    UserInfo(
                        name = "${it.firstName} ${it.lastName}".trim(),
                        mobile = it.mobile,
                        isOnline = false,
                        lastActivity = ""
                    )
                }
                // Local contacts are shown right away; the rest is refreshed in the background
                isLoading.value = false
                // Admin status is read only once at this point, so a later change does not start
                // the admin fetch.
                if (isAdminUser.value) {
                    Log.d("UserSelection", "Admin user - fetching all users in background")
                    scope.launch(Dispatchers.IO) {
                        fetchAdminUsers(context, localContacts, deletedMobiles, users)
                    }
                }
                scope.launch(Dispatchers.IO) {
                    fetchOnlineUsers(users)
                }
                Log.d("Referral", "🚀 درست قبل از launch preload coroutine")
                scope.launch(Dispatchers.IO) {
                    fetchReferralCode(context, db, myReferralCode)
                }
                scope.launch(Dispatchers.IO) {
                    loadBatchInfo(context, db, users, avatarPathMap)
                }
            }
}
