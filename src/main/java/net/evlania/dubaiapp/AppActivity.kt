/*
 * Runs the app store screen: the activity's Compose content is AppStandby, and AppFolderScreen
 * draws the list, search field, dialogs and download controls. Screen state comes from StateFlows
 * on AppFolderViewModel and from the uiState of ApkDownloaderViewModel, which the screen collects.
 * User actions go back to those ViewModels as method calls: refresh, search, expand, long press,
 * delete and download. Only the download target URL and whether the search field is visible are
 * kept locally. When a card's download finishes, installApkFile passes the file to the system
 * package installer through a FileProvider content URI.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import net.evlania.dubaiapp.ComposableSingletons_AppActivityKt as L

class AppActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppStandby()
        }
    }
}

/** The screen's root: font scale pinned to 1, the app theme, a background Surface, then AppFolderScreen. */
@Composable
fun AppStandby() {
    L.`lambda$340055498`()
}

/**
 * The app store: the apps listed by the server (cached in app_info_cache.json), searchable, each
 * card expanding to its description and a download of its APK; admins add apps and delete one by
 * a long press.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun AppFolderScreen(
    viewModel: AppFolderViewModel = viewModel(),
    apkViewModel: ApkDownloaderViewModel = viewModel()
) {
    val context = LocalContext.current
    // Each collectAsState subscribes to a ViewModel StateFlow, so any new value recomposes the
    // screen with the latest state.
    val apps by viewModel.filteredApps.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    // The isFabVisible flag decides whether the add-app action appears in the top bar.
    val isAdmin by viewModel.isFabVisible.collectAsState()
    val expanded by viewModel.expandedCards.collectAsState()
    val query by viewModel.searchQuery.collectAsState()
    val showDelete by viewModel.showDeleteDialog.collectAsState()
    val apkState by apkViewModel.uiState.collectAsState()
    // These are remembered only for the life of the composition, so both reset when the activity
    // is recreated.
    val searching = remember { mutableStateOf(false) }
    // apkState is one shared state for the whole list, so this URL records which card started the
    // current download; only that card shows its progress, result or error.
    val downloadingUrl = remember { mutableStateOf<String?>(null) }

    Scaffold(topBar = {
        TopAppBar(
            title = L.`lambda$_1618830323`,
            navigationIcon = {
                IconButton(onClick = { (context as? ComponentActivity)?.finish() }, content = L.`lambda$939159746`)
            },
            actions = {
                IconButton(onClick = { searching.value = !searching.value }, content = L.`lambda$_1375640480`)
                IconButton(onClick = { viewModel.fetchApps() }, content = L.`lambda$1869009945`)
                if (isAdmin) {
                    IconButton(
                        onClick = { context.startActivity(Intent(context, AddAppActivity::class.java)) },
                        content = L.`lambda$_1357863347`
                    )
                }
            }
        )
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Hiding the field does not clear the query held by viewModel, so any filter already
            // typed stays in effect.
            if (searching.value) {
                OutlinedTextField(
                    value = query, onValueChange = { viewModel.updateSearchQuery(it) },
                    placeholder = L.`lambda$946193217`, singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(8.dp)
                )
            }
            // The thin bar shows during every load. The circular indicator at the end shows only
            // while loading with an empty list, so both can appear at once.
            if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The error message and a retry button sit above the list, which still renders any
            // apps already held.
            error?.let { message ->
                Column(Modifier.padding(16.dp)) {
                    Text(message)
                    Button(onClick = { viewModel.fetchApps() }, content = L.`lambda$_1157729275`)
                }
            }
            LazyColumn(Modifier.fillMaxSize()) {
                // The item key falls back to appName when id is empty. For example, id "" with
                // appName "Foo" gives the key "Foo".
                items(apps, key = { it.id.ifEmpty { it.appName } }) { app ->
                    val isOpen = app.appName in expanded
                    // A tap toggles the card by name, and a long press hands the whole AppInfo to
                    // the ViewModel.
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(8.dp).combinedClickable(
                            onClick = { viewModel.toggleCardExpanded(app.appName) },
                            onLongClick = { viewModel.onAppLongPress(app) }
                        )
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Row {
                                // Coil loads the icon from iconUrl asynchronously.
                                coil3.compose.AsyncImage(model = app.iconUrl, contentDescription = app.appName,
                                    modifier = Modifier.width(40.dp))
                                Spacer(Modifier.width(8.dp))
                                Column {
                                    Text(app.appName)
                                    Text(app.category)
                                }
                            }
                            if (isOpen) {
                                Text(app.description, modifier = Modifier.padding(vertical = 8.dp))
                                val mine = downloadingUrl.value == app.downloadLink
                                // The branch order matters: an active download for this card wins,
                                // then a finished download with a file, and any other case offers
                                // the download button.
                                when {
                                    mine && apkState.isDownloading -> {
                                        LinearProgressIndicator(progress = { apkState.downloadProgress },
                                            modifier = Modifier.fillMaxWidth())
                                        L.`lambda$1968433336`()
                                    }
                                    // A download flagged as done but with a null apkFile falls
                                    // through to the download button again.
                                    mine && apkState.isDownloaded && apkState.apkFile != null -> {
                                        Text(apkState.apkName)
                                        Button(onClick = { installApkFile(context, apkState.apkFile!!) }) { Text("نصب") }
                                    }
                                    else -> Button(onClick = {
                                        downloadingUrl.value = app.downloadLink
                                        apkViewModel.loadApkInfo(app.downloadLink, System.currentTimeMillis())
                                        apkViewModel.downloadApk(app.downloadLink, System.currentTimeMillis())
                                    }, content = L.`lambda$_1515349375`)
                                }
                                // Errors are shown only on the card whose link started the current
                                // download.
                                if (mine) apkState.error?.let { Text(it) }
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog's text reads selectedAppInfo and shows an empty string when no app is selected.
    if (showDelete) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissDeleteDialog() },
            title = L.`lambda$148088632`,
            text = { Text(viewModel.selectedAppInfo.collectAsState().value?.appName ?: "") },
            confirmButton = { TextButton(onClick = { viewModel.deleteApp() }, content = L.`lambda$_981740129`) },
            dismissButton = { TextButton(onClick = { viewModel.dismissDeleteDialog() }, content = L.`lambda$407553885`) }
        )
    }
    if (isLoading && apps.isEmpty()) CircularProgressIndicator()
}

/** Hands a downloaded APK to the system installer through the app's FileProvider. */
internal fun installApkFile(context: android.content.Context, file: java.io.File) {
    // The authority must match a provider the app declares as its package name plus ".provider".
    // Otherwise getUriForFile throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    context.startActivity(Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content URI. NEW_TASK is set because the
        // context passed in may not be an Activity.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}
