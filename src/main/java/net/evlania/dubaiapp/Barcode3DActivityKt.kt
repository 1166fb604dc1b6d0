/*
 * Shows a place card screen and lets the user open the place in a map app or download and share an
 * installable package. The composable keeps four remembered states: the package URL, a downloading
 * flag, a progress fraction and a status text. A launched effect hands the URL state to
 * fetchAppInfo to fill in. Pressing the download button sets the flag and launches
 * downloadAndShareApk in the screen's coroutine scope; its callback writes progress and status,
 * and each path out of it clears the flag on the main dispatcher.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import coil3.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.fetchAppInfo

/**
 * The place card: cover, name, address and contacts, with navigation to the place and the app's
 * APK (the first released file of /api/app-info) downloaded with [onDownloadRequest] and shared.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Barcode3DScreen(
    address: String,
    coverUrl: String,
    barcodeName: String,
    isCompleteLink: Boolean,
    contactAddress: String,
    mobile: String,
    landline: String,
    extractVersion: (String) -> String,
    onDownloadRequest: suspend (String, String, (Float, String) -> Unit) -> File?
) {
    // The click handlers capture this context; the back button finishes the screen only when the
    // context is an Activity, and otherwise does nothing.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val appName = stringResource(R.string.app_name)
    // An empty value means no package URL yet, and the download button's enabled check keeps the
    // button disabled until this becomes non-empty.
    val downloadUrl = remember { mutableStateOf("") }
    val isDownloading = remember { mutableStateOf(false) }
    val progressValue = remember { mutableStateOf(0f) }
    val downloadStatus = remember { mutableStateOf("") }
    // Keyed on Unit, the fetch runs once each time the screen enters composition, off the main
    // thread. It receives the state object itself so it can write the URL.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { fetchAppInfo(context, downloadUrl) } }
    Scaffold(topBar = {
        TopAppBar(title = { Text(barcodeName) }, navigationIcon = {
            IconButton(onClick = { (context as? Activity)?.finish() },
                content = `ComposableSingletons$Barcode3DActivityKt`.`lambda$1848266189`)
        })
    }) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each optional row is drawn only for a non-empty value, so blank fields add
                    // no empty rows.
                    if (coverUrl.isNotEmpty()) {
                        AsyncImage(model = coverUrl, contentDescription = barcodeName,
                            modifier = Modifier.fillMaxWidth().height(180.dp))
                    }
                    Text(barcodeName, style = MaterialTheme.typography.titleLarge)
                    if (address.isNotEmpty()) Text(address)
                    if (contactAddress.isNotEmpty()) Text(contactAddress)
                    if (mobile.isNotEmpty()) Text(mobile)
                    if (landline.isNotEmpty()) Text(landline)
                }
            }
            // For a non-link address, Uri.encode escapes spaces, so "Main St 5" becomes
            // q=Main%20St%205, and geo:0,0 asks the map app to search by that text.
            Button(onClick = {
                // A map link carries "lat,lng"; any other address is searched by its text.
                val uri = if (isCompleteLink) Uri.parse("geo:$address?q=$address")
                else Uri.parse("geo:0,0?q=" + Uri.encode(address))
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }, modifier = Modifier.fillMaxWidth(),
                content = `ComposableSingletons$Barcode3DActivityKt`.`lambda$_1543899104`)
            // The URL and version are read at click time. The flag is set before launching, so the
            // button disables at once and a second tap cannot start a parallel download.
            Button(onClick = {
                val apkUrl = downloadUrl.value
                val version = extractVersion(apkUrl)
                setDownloading(isDownloading, true)
                scope.launch {
                    // The file name is the URL's last path segment, so .../files/app-1.2.apk gives
                    // app-1.2.apk; a URL without '/' is used whole. A version of "1.2" becomes the
                    // suffix " 1.2", and an empty version adds nothing.
                    downloadAndShareApk(onDownloadRequest, apkUrl, apkUrl.substringAfterLast('/'), progressValue,
                        downloadStatus, context, isDownloading, appName, if (version.isEmpty()) "" else " $version")
                }
            }, enabled = !isDownloading.value && downloadUrl.value.isNotEmpty(), modifier = Modifier.fillMaxWidth(),
                content = `ComposableSingletons$Barcode3DActivityKt`.`lambda$_1347779387`)
            // The progress rows show only while the flag is set, so they disappear as soon as
            // downloadAndShareApk clears it, whatever the outcome.
            if (isDownloading.value) {
                LinearProgressIndicator(progress = { progressValue.value }, modifier = Modifier.fillMaxWidth())
                Text(downloadStatus.value)
            }
        }
    }
}

/**
 * دانلود و اشتراک‌گذاری APK
 */
private suspend fun downloadAndShareApk(
    downloadApkWithResume: suspend (String, String, (Float, String) -> Unit) -> File?,
    apkUrl: String,
    fileName: String,
    progressValue: MutableState<Float>,
    downloadStatus: MutableState<String>,
    context: Context,
    isDownloading: MutableState<Boolean>,
    name: String,
    versionText: String
) {
    try {
        // The lambda passes every progress report into the screen's state. A null result takes the
        // else branch, and any exception from the download or from sharing lands in the catch
        // below.
        val apkFile = downloadApkWithResume(
            apkUrl,
            fileName
        ) { progress, status ->
            setProgressValue(progressValue, progress)
            setDownloadStatus(downloadStatus, status)
        }

        if (apkFile != null) {
            // The flag is cleared before the chooser starts, so the progress rows are gone when
            // the share sheet appears.
            withContext(Dispatchers.Main) {
                setDownloading(isDownloading, false)

                // پیدا کردن URI برای فایل
                val fileUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.provider",
                    apkFile
                )

                // ساخت Intent برای اشتراک‌گذاری
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    // The package MIME type lets receiving apps recognise the attachment as an
                    // installable package.
                    type = "application/vnd.android.package-archive"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // Subject and text both carry the app name followed by the optional version
                    // suffix.
                    putExtra(Intent.EXTRA_SUBJECT, "$name$versionText")
                    putExtra(Intent.EXTRA_TEXT, "$name$versionText")
                    // This flag gives the chosen app read access to the provider's content URI,
                    // which it needs to open the file.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // نمایش گزینه‌های اشتراک‌گذاری
                val chooserIntent = Intent.createChooser(shareIntent, "اشتراک‌گذاری فایل نصب با")
                context.startActivity(chooserIntent)
            }
        } else {
            // A null file ends silently: only the flag is cleared, and no message is shown.
            withContext(Dispatchers.Main) {
                setDownloading(isDownloading, false)
            }
        }
    } catch (e: Exception) {
        // The exception's localized message is shown in a long toast after the flag is cleared.
        withContext(Dispatchers.Main) {
            setDownloading(isDownloading, false)
            Toast.makeText(
                context,
                "خطا: ${e.localizedMessage}",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

/**
 * Each of these setters only assigns the state value, and Compose then recomposes whatever reads
 * that state, such as the enabled check and the progress rows.
 */
private fun setDownloading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setProgressValue(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun setDownloadStatus(state: MutableState<String>, value: String) {
    state.value = value
}
