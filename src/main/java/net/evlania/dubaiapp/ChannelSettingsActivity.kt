/*
 * Hosts a screen for editing a channel's name, description and public or private type. The
 * activity reads these values from its launch intent and passes them, with a finish callback, to
 * ChannelSettingsScreen. The screen copies them into local state, shows them, and sends every
 * change through save, which calls updateChannelInfo on a coroutine. The shown values change only
 * when that call reports success. Name and description are edited in a dialog with its own draft
 * state, while the type is changed by radio rows that save at once.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChannelSettingsActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so an absent channelId reaches updateChannelInfo as
        // an empty id.
        val channelId = intent.getStringExtra("channelId") ?: ""
        val channelName = intent.getStringExtra("channelName") ?: ""
        val channelDescription = intent.getStringExtra("channelDescription") ?: ""
        // An absent type defaults to "private", so the private radio button starts selected.
        val channelType = intent.getStringExtra("channelType") ?: "private"

        setContent {
            DubaiAppTheme {
                // Keyed on the activity, so the same finish lambda is reused across
                // recompositions.
                val onBackClick = remember(this) {
                    {
                        finish()
                    }
                }
                ChannelSettingsScreen(
                    channelId = channelId,
                    channelName = channelName,
                    channelDescription = channelDescription,
                    channelType = channelType,
                    onBackClick = onBackClick
                )
            }
        }
    }
}

/**
 * Container color of the settings top bar.
 */
internal val ChannelSettingsBlue = Color(0xFF1565C0)

/** The channel's settings: name and description (edited in a dialog) and public/private, saved through updateChannelInfo. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelSettingsScreen(channelId: String, channelName: String, channelDescription: String, channelType: String, onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded once from the parameters, because remember has no keys here; later calls with
    // different arguments do not reset these values.
    val name = remember { mutableStateOf(channelName) }
    val description = remember { mutableStateOf(channelDescription) }
    val type = remember { mutableStateOf(channelType) }
    val showEditDialog = remember { mutableStateOf(false) }

    // Runs on the main dispatcher because it writes Compose state and shows toasts. On failure the
    // state is left alone: choosing public when the request fails keeps type at its old value, so
    // the old radio button stays selected.
    fun save(newName: String, newDesc: String, newType: String) {
        scope.launch(Dispatchers.Main) {
            if (updateChannelInfo(context, channelId, newName, newDesc, newType)) {
                name.value = newName; description.value = newDesc; type.value = newType
                Toast.makeText(context, "تنظیمات ذخیره شد", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "خطا در ذخیره تنظیمات", Toast.LENGTH_SHORT).show()
            }
        }
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$1649035339`,
            navigationIcon = { IconButton(onClick = onBackClick, content = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$1725278443`) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = ChannelSettingsBlue)
        )
        Column(Modifier.padding(16.dp)) {
            Text(name.value, fontWeight = FontWeight.Bold)
            Text(description.value)
            // The same content is reused as the title of the edit dialog.
            val editLabel = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$_1176279140`
            TextButton(onClick = { showEditDialog.value = true }) { editLabel() }
            Text("نوع کانال", fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The radio button and its label both save at once, reusing the current name and
                // description; the selection moves only after a successful save.
                RadioButton(selected = type.value == "public", onClick = { save(name.value, description.value, "public") })
                Text("عمومی", Modifier.clickable { save(name.value, description.value, "public") })
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = type.value == "private", onClick = { save(name.value, description.value, "private") })
                Text("خصوصی", Modifier.clickable { save(name.value, description.value, "private") })
            }
        }
    }

    // The drafts are remembered inside this branch, so they leave composition when the dialog
    // closes. Each time the dialog reopens they are seeded again from the current name and
    // description.
    if (showEditDialog.value) {
        val newName = remember { mutableStateOf(name.value) }
        val newDesc = remember { mutableStateOf(description.value) }
        AlertDialog(
            onDismissRequest = { showEditDialog.value = false },
            title = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$_1176279140`,
            text = {
                Column {
                    OutlinedTextField(newName.value, { newName.value = it }, label = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$1384327789`, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(newDesc.value, { newDesc.value = it }, label = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$1007610660`, modifier = Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                TextButton(onClick = { showEditDialog.value = false; save(newName.value.trim(), newDesc.value.trim(), type.value) },
                    content = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$536531285`)
            },
            dismissButton = { TextButton(onClick = { showEditDialog.value = false }, content = `ComposableSingletons$ChannelSettingsActivityKt`.`lambda$1203913175`) }
        )
    }
}
