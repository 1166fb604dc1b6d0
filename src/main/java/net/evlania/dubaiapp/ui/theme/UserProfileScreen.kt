/*
 * Shows the user's profile from three pieces of state kept in the composable: saved user data, an
 * online flag, and whether the logout dialog is open. The saved data is reloaded every time the
 * screen reaches RESUMED, so changes made in EditProfileActivity appear on return. The online flag
 * follows WebSocketService.connectionFlow through OnlineStatusCollector. Logging out happens only
 * after the dialog is confirmed, and logOut runs in the composable's coroutine scope.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.EditProfileActivity
import net.evlania.dubaiapp.WebSocketService

/**
 * The user's own profile: avatar, name, mobile and online state from the local profile, a way to
 * the profile editor, and logging out behind a confirmation. Texts as in
 * ComposableSingletons$UserProfileActivityKt.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileScreen(fromConversations: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts from a default UserData, so the fields show its values until the first load finishes.
    val userData = remember { mutableStateOf(UserData()) }
    val isUserOnline = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // repeatOnLifecycle starts the load on every resume and cancels it when the screen drops below
    // RESUMED. The effect is keyed on lifecycleOwner, so it starts again if the owner changes.
    LaunchedEffect(lifecycleOwner) { lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { userData.value = loadSavedUserData(context) } }
    // Collects for as long as the screen stays in composition, and the collector writes into
    // isUserOnline.
    LaunchedEffect(Unit) { WebSocketService.connectionFlow.collect(OnlineStatusCollector(isUserOnline)) }

    // The back arrow finishes the host activity only when the context is a ComponentActivity;
    // otherwise the tap does nothing.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("پروفایل کاربری") },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                        Icon(Icons.Default.ArrowBack, "برگشت")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Without an avatar URI, a tinted account icon of the same 120 dp size takes its
            // place, so the layout does not shift once an avatar loads.
            val avatar = userData.value.avatarUri
            if (avatar != null) {
                AsyncImage(
                    model = avatar,
                    contentDescription = null,
                    modifier = Modifier.size(120.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(Icons.Default.AccountCircle, null, Modifier.size(120.dp), tint = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.height(8.dp))
            Text(if (isUserOnline.value) "آنلاین" else "آفلاین", color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(16.dp))
            // These fields are read-only with an empty onValueChange, so their values change only
            // through the reload on resume.
            OutlinedTextField(
                value = userData.value.name, onValueChange = {}, readOnly = true,
                modifier = Modifier.fillMaxWidth(), label = { Text("نام") }
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = userData.value.mobile, onValueChange = {}, readOnly = true,
                modifier = Modifier.fillMaxWidth(), label = { Text("شماره موبایل") }
            )
            Spacer(Modifier.height(16.dp))
            // Opens the editor as a new activity. This screen picks up the changes through the
            // reload on resume, not through an activity result.
            Button(
                onClick = { context.startActivity(Intent(context, EditProfileActivity::class.java)) },
                modifier = Modifier.fillMaxWidth()
            ) { Text("✏️ ویرایش پروفایل") }
            Spacer(Modifier.height(8.dp))
            // This button only opens the confirmation dialog; it does not log out itself.
            OutlinedButton(onClick = { showLogoutDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.ExitToApp, null)
                Spacer(Modifier.width(8.dp))
                Text("خروج از حساب", fontWeight = FontWeight.Bold)
            }
        }
    }

    // The dialog is drawn outside the Scaffold, over the whole screen. Confirming closes the
    // dialog first and then launches logOut in the composable's scope, which is cancelled if the
    // screen leaves composition before logOut finishes.
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog.value = false },
            title = { Text("تایید خروج") },
            text = { Text("آیا مطمئن هستید که می\u200Cخواهید خارج شوید؟") },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog.value = false
                    scope.launch { logOut(context) }
                }) { Text("بله", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog.value = false }) { Text("خیر") }
            }
        )
    }
}
