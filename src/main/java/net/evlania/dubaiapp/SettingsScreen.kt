/*
 * Shows the settings screen and keeps its privacy switches, per-chat mute rows, language choice
 * and server buttons in Compose state. Privacy values start at fixed defaults, and the hosting
 * activity's ON_RESUME hands the four privacy states to loadPrivacySettings. Every privacy switch
 * writes its state first and then rebuilds the whole JSON body from all four states, queuing it
 * through Outbox rather than calling the server here. Mute rows follow a Room Flow, so a switch's
 * write comes back through the collected list. Server buttons write through ServerConfig and then
 * read the base URL back to move the check mark.
 */
package net.evlania.dubaiapp

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

/**
 * Settings: privacy (/api/privacy/settings), per-chat notification settings (Room
 * chat_notification_settings), language and server choice as the login screen offers them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds "everyone" or "nobody"; the call switch maps its boolean to one of these two strings
    // and shows on only for "everyone".
    val callPermission = remember { mutableStateOf("everyone") }
    val repostShowName = remember { mutableStateOf(true) }
    val repostShowAvatar = remember { mutableStateOf(true) }
    val repostAllowChat = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(true) }
    // Read once at first composition; the server buttons refresh it after ServerConfig.setServer
    // so the check mark follows what is stored.
    val server = remember { mutableStateOf(ServerConfig.getBaseUrl(context)) }
    // remember keeps one Flow across recompositions; a new observeAll flow on each recomposition
    // would make collectAsState restart its collection.
    val chatSettings = remember { AppDatabase.getInstance(context).chatNotificationSettingsDao().observeAll() }
        .collectAsState(initial = emptyList())

    // The privacy settings are read again each time the screen resumes.
    val activity = context as? ComponentActivity
    // Keyed on the activity. When the context is not a ComponentActivity, activity is null, no
    // observer is added and loadPrivacySettings is never called from here.
    DisposableEffect(activity) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) scope.launch(Dispatchers.IO) {
                loadPrivacySettings(context, callPermission, repostShowName, repostShowAvatar, repostAllowChat, isLoading)
            }
        }
        activity?.lifecycle?.addObserver(observer)
        // The effect's dispose result is built from the same activity and observer that were
        // registered just above.
        SettingsScreenDisposable(activity, observer)
    }

    // The body is built from the states' current values, so each switch must write its new value
    // before calling this, as every row below does.
    fun savePrivacy() = scope.launch {
        // Repost flags travel as strings: true gives "everyone" and false gives "nobody", so
        // turning show-name off sends "show_name":"nobody".
        fun who(on: Boolean) = if (on) "everyone" else "nobody"
        val body = JSONObject()
            .put("call_permission", callPermission.value)
            .put("repost_privacy", JSONObject().put("show_name", who(repostShowName.value))
                .put("show_avatar", who(repostShowAvatar.value)).put("allow_chat", who(repostAllowChat.value)))
        // The request is queued through Outbox with method, path and JSON body instead of being
        // sent from this coroutine.
        Outbox.enqueue(context, "POST", "/api/privacy/settings", body.toString(), "privacy_settings", "privacy_settings")
    }

    Scaffold(topBar = {
        TopAppBar(title = { Text("تنظیمات") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "بازگشت") }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text("حریم خصوصی", fontWeight = FontWeight.Bold)
            // The switch is on only while the value is "everyone"; turning it off stores "nobody".
            SettingRow("تماس با من: همه", callPermission.value == "everyone") {
                // The state is set before savePrivacy so the queued body already carries the new
                // value.
                callPermission.value = if (it) "everyone" else "nobody"; savePrivacy()
            }
            SettingRow("نمایش نام", repostShowName.value) { repostShowName.value = it; savePrivacy() }
            SettingRow("نمایش عکس", repostShowAvatar.value) { repostShowAvatar.value = it; savePrivacy() }
            SettingRow("اجازه گفتگو", repostAllowChat.value) { repostAllowChat.value = it; savePrivacy() }

            Text("اعلان گفتگوها", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
            // One mute row per Room settings row; the list stays empty until the Flow's first
            // emission.
            chatSettings.value.forEach { s ->
                SettingRow("بی‌صدا: ${s.senderMobile}", s.isMuted) { muted ->
                    scope.launch(Dispatchers.IO) {
                        // Muting sets mutedUntil to Long.MAX_VALUE, so the mute has no end time,
                        // and unmuting resets it to 0. The row then comes back updated through
                        // observeAll.
                        AppDatabase.getInstance(context).chatNotificationSettingsDao()
                            .saveSettings(s.copy(isMuted = muted, mutedUntil = if (muted) Long.MAX_VALUE else 0L))
                    }
                }
            }

            Text("زبان", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
            // Read from the "language_prefs" file in private mode; a missing or null value falls
            // back to "fa". A selection only updates this local state here.
            val lang = remember { mutableStateOf(context.getSharedPreferences("language_prefs", 0).getString("current_language", "fa") ?: "fa") }
            // The language grid scrolls itself, so it gets a bounded height inside this scrolling column.
            Box(Modifier.heightIn(max = 400.dp)) { LanguageSelectionList(context, lang.value) { lang.value = it } }

            Text("سرور", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
            // Each button stores its URL with ServerConfig.setServer and then reads getBaseUrl
            // back, so the check mark shows what ServerConfig reports, not simply the tapped URL.
            listOf("https://server-one.example" to "سرور ۱", "https://server-two.example" to "سرور ۲").forEach { (url, name) ->
                Button(onClick = { ServerConfig.setServer(context, url); server.value = ServerConfig.getBaseUrl(context) },
                    modifier = Modifier.fillMaxWidth()) {
                    // The check mark depends on an exact string comparison between the stored base
                    // URL and this button's URL.
                    Text(if (server.value == url) "$name ✓" else name)
                }
            }
        }
    }
}

/**
 * Draws one labelled switch; the label takes the remaining width through weight(1f), which keeps
 * the switch at the row's end.
 */
@Composable
private fun SettingRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        // The switch is controlled and shows only the passed checked value, so a change appears
        // only after onChange updates the caller's state.
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
