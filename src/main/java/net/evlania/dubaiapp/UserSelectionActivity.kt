/*
 * Lists users for picking, with a search field that filters by name or number as the user types.
 * When the screen opens, the admin flag is loaded first. UserSelectionLoader then fills the state
 * holders, and the list recomposes from them. When the screen is launched with picker_mode set,
 * tapping a row hands the user's number and name back to the caller and closes the screen.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * The user list: contacts (and, for an admin, every user the server lists), each marked when
 * online. Picks a user from the contacts. With "picker_mode" (the call screen's add-participant button)
 * a tap returns picked_mobile and picked_name as the result.
 */
class UserSelectionActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ComposableSingletonsUserSelectionActivity.lambda_4() }
    }
}

@Composable
fun UserSelectionScreen() {
    val context = LocalContext.current
    val activity = context as? Activity
    // These holders are owned here and passed to the loader to fill; isLoading starts true and is
    // handed over for the loader to change.
    val users = remember { mutableStateOf<List<UserInfo>>(emptyList()) }
    val query = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(true) }
    val isAdminUser = remember { mutableStateOf(false) }
    val deletedMobiles = remember { mutableStateOf<Set<String>>(emptySet()) }
    val myReferralCode = remember { mutableStateOf("") }
    val avatarPathMap = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Local contacts first; then who is online (/api/online-users), names and avatars from
    // /api/users/batch-info, and for an admin every user the server lists.
    LaunchedEffect(Unit) {
        // This call is awaited before the loader is built, so the admin flag the loader receives
        // is already set when loading starts.
        loadAdminState(context, isAdminUser)
        // load runs in this effect's scope, so its work is cancelled when the screen leaves
        // composition.
        UserSelectionLoader(AppDatabase.getInstance(context), users, isLoading, isAdminUser, context,
            deletedMobiles, myReferralCode, avatarPathMap).load(this)
    }
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = query.value, onValueChange = { query.value = it },
            label = ComposableSingletonsUserSelectionActivity.lambda_9,
            leadingIcon = ComposableSingletonsUserSelectionActivity.lambda_10,
            modifier = Modifier.fillMaxWidth().padding(8.dp)
        )
        // Name matching ignores case but number matching does not, so the query "ali" keeps a user
        // named "Ali"; an empty query matches every user.
        val shown = users.value.filter { it.name.contains(query.value, true) || it.mobile.contains(query.value) }
        LazyColumn(Modifier.fillMaxSize()) {
            items(shown) { user ->
                Column(Modifier.fillMaxWidth().clickable {
                    // The flag is read from the launching intent on each tap and defaults to false
                    // when absent.
                    if (activity?.intent?.getBooleanExtra("picker_mode", false) == true) {
                        activity.setResult(Activity.RESULT_OK, Intent().putExtra("picked_mobile", user.mobile).putExtra("picked_name", user.name))
                        activity.finish()
                    }
                }.padding(16.dp)) {
                    // Users without a name are listed by their number.
                    Text(user.name.ifEmpty { user.mobile })
                    Text(if (user.isOnline) "${user.mobile} · آنلاین" else user.mobile)
                }
            }
        }
    }
}
