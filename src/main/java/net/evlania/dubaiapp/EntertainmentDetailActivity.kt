/*
 * Shows the full detail of one entertainment ad that arrives as an EntertainmentItemParcel under
 * the "entertainment" extra. onCreate rewrites the item's image, video, avatar and image paths
 * through ServerConfig.fixUrl, logs the image list, and renders DetailScreen inside DubaiAppTheme
 * with the font scale pinned to 1. DetailScreen keeps its UI state in remembered MutableStates and
 * checks ownership against the stored profile mobile on the IO dispatcher. It hands deletion and
 * the menu download to deleteEntertainmentItem and downloadMenu on IO coroutines, passing along
 * the states they need. Any path that begins with "/" is treated as a local file, for images and
 * for video. When the activity finishes for good, it empties cacheDir/extracted_files.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import java.io.File
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Provides finish() as DetailScreen's onBack, which is both the back arrow's action and the
 * callback handed to the delete routine.
 */
class EntertainmentDetailActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra makes item null. DetailScreen then shows only the top bar, with an empty
        // title and no body. copy() keeps every field not listed here.
        val item = intent.getParcelableExtra<EntertainmentItemParcel>("entertainment")?.let { parcel ->
            parcel.copy(
                // Fix image paths for absolute URLs
                imagePaths = parcel.imagePaths.map { ServerConfig.fixUrl(this, it) },
                videoFile = ServerConfig.fixUrl(this, parcel.videoFile),
                avatarPath = ServerConfig.fixUrl(this, parcel.avatarPath),
                imagePath = ServerConfig.fixUrl(this, parcel.imagePath)
            )
        }

        // Log image paths for debugging
        Log.d("ImageDebug", "=== Image Paths (fixed) ===")
        // With no item, the safe calls make this log the text "null" instead of a count.
        Log.d("ImageDebug", "Total images: ${item?.imagePaths?.size}")
        item?.imagePaths?.forEachIndexed { index, path ->
            Log.d("ImageDebug", "Image[$index]: $path")
        }

        // Replacing LocalDensity keeps the pixel density but sets fontScale to 1, so sp text
        // renders at the same size whatever the system font setting is.
        setContent {
            // Keep the device density but ignore the system font scale
            CompositionLocalProvider(
                LocalDensity provides Density(LocalDensity.current.density, 1f)
            ) {
                DubaiAppTheme {
                    DetailScreen(item = item, onBack = { finish() })
                }
            }
        }
    }

    /**
     * Clears cacheDir/extracted_files, one level deep. listFiles returns null when the path is not
     * a readable directory, and the loop is then skipped. A directory can only be deleted when it
     * is empty, so any subfolder left inside sends control to the warning branch.
     */
    private fun deleteExtractedFiles() {
        try {
            val extractedDir = File(cacheDir, "extracted_files")
            if (extractedDir.exists()) {
                Log.d("Cleanup", "Starting cleanup of extracted_files directory")

                // Delete all files in the directory
                extractedDir.listFiles()?.forEach { file ->
                    try {
                        file.delete()
                        Log.d("Cleanup", "Successfully deleted file: ${file.name}")
                    } catch (e: Exception) {
                        Log.e("Cleanup", "Failed to delete file: ${file.name}", e)
                    }
                }

                // Try to delete the directory itself
                if (extractedDir.delete()) {
                    Log.d("Cleanup", "Successfully deleted extracted_files directory")
                } else {
                    Log.w("Cleanup", "Could not delete extracted_files directory")
                }
            } else {
                Log.d("Cleanup", "No extracted_files directory found")
            }
        } catch (e: Exception) {
            Log.e("Cleanup", "Error during cleanup process", e)
        }
    }

    /**
     * onDestroy also runs on configuration changes such as rotation; extracted files are kept
     * then, as the recreated activity still uses them. The try block ensures that super.onDestroy
     * always runs.
     */
    override fun onDestroy() {
        try {
            if (!isChangingConfigurations) deleteExtractedFiles()
        } catch (e: Exception) {
            Log.e("Cleanup", "Error in onDestroy cleanup", e)
        }
        super.onDestroy()
    }
}

/** A local path (an unzipped legacy ad) as a file, anything else as the URL it is. */
private fun imageModel(path: String): Any = if (path.startsWith("/")) File(path) else path

/**
 * One ad in full: its gallery (a tap shows the image full screen), video, description, working
 * hours, calls to the mobile and landline, email; the ad's owner can delete it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(item: EntertainmentItemParcel?, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A non-null path opens the full-screen dialog. Setting it back to null, either from the close
    // icon or on dismiss, closes the dialog.
    val fullImage = remember { mutableStateOf<String?>(null) }
    // Starts false, so the delete button stays hidden until the ownership check below has
    // finished.
    val isOwner = remember { mutableStateOf(false) }
    // While true, the delete button is disabled and a spinner shows. It is set on confirm and
    // passed to deleteEntertainmentItem.
    val isDeleting = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    // The ad's data file names its menu archive (downloadMenu: "<name>_data.zip" gives "<category>/<name>_menu.zip").
    val dataFileName = remember { mutableStateOf(item?.fileName.orEmpty().substringAfterLast('\\').substringAfterLast('/')) }
    // Set true before downloadMenu is launched, which disables the menu button. This file never
    // resets it; the state object itself is passed to downloadMenu.
    val isMenuDownloading = remember { mutableStateOf(false) }
    // Keyed on item, so the check runs again only if a different item object is passed in.
    LaunchedEffect(item) {
        // Any database error becomes null through runCatching, which leaves the user treated as
        // not the owner.
        val mine = withContext(Dispatchers.IO) {
            runCatching { AppDatabase.getInstance(context).userProfileDao().getMobileNumber() }.getOrNull()
        }
        // Only the last 10 characters are compared, so differently prefixed forms of one number
        // still match. For example, "0012345678901" and "+12345678901" both end in "2345678901".
        // Numbers shorter than 10 characters must match exactly. An empty value on either side
        // never matches.
        isOwner.value = item != null && !mine.isNullOrEmpty() && item.usermobile.isNotEmpty() &&
            item.usermobile.takeLast(10) == mine.takeLast(10)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(item?.title ?: "") },
                navigationIcon = { IconButton(onClick = onBack, content = backButtonContent) }
            )
        }
    ) { padding ->
        if (item == null) return@Scaffold
        // verticalScroll comes before the inner 12dp padding, so the padding scrolls with the
        // content rather than framing it.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A tap stores the raw path. The dialog then runs that path through imageModel
                // again, so local and remote images open the same way.
                itemsIndexed(item.imagePaths) { index, path ->
                    AsyncImage(
                        model = imageModel(path),
                        contentDescription = "تصویر ${index + 1}",
                        modifier = Modifier.size(220.dp, 160.dp).clickable { fullImage.value = path },
                        contentScale = ContentScale.Crop
                    )
                }
            }
            // The button appears only when there is a video. Remote URLs are parsed as they are,
            // while "/" paths go through the FileProvider.
            if (item.videoFile.isNotEmpty()) {
                Button(onClick = {
                    // A local video is handed on through the app's FileProvider, as other apps can't read a file:// link.
                    val uri = if (item.videoFile.startsWith("/")) FileProvider.getUriForFile(context, "${context.packageName}.provider", File(item.videoFile)) else Uri.parse(item.videoFile)
                    context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                }, content = videoButtonContent)
            }
            // The description is always shown, even when empty. Working hours appear only when the
            // item carries a workingHours value.
            Text(item.description, style = MaterialTheme.typography.bodyMedium)
            item.workingHours?.let { wh ->
                Text("ساعات کاری: ${wh.days} ${wh.startTime} - ${wh.endTime}", style = MaterialTheme.typography.bodyMedium)
            }
            // The address and each contact button appear only for non-empty values, so an ad with
            // no contact data shows an empty row.
            if (item.contact.address.isNotEmpty()) Text(item.contact.address, style = MaterialTheme.typography.bodySmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (item.contact.mobile.isNotEmpty()) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    OutlinedButton(onClick = { dial(context, item.contact.mobile) }, content = phoneButtonContent)
                }
                if (item.contact.landline.isNotEmpty()) {
                    OutlinedButton(onClick = { dial(context, item.contact.landline) }, content = fixedPhoneButtonContent)
                }
                if (item.contact.email.isNotEmpty()) {
                    // ACTION_SENDTO with a mailto URI is answered by email apps only.
                    OutlinedButton(onClick = {
                        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${item.contact.email}")))
                    }, content = emailButtonContent)
                }
            }
            // This button only opens the confirmation dialog; the actual deletion starts from that
            // dialog.
            if (isOwner.value) {
                Button(onClick = { showDeleteConfirmDialog.value = true }, enabled = !isDeleting.value, content = deleteButtonContent)
            }
            if (isDeleting.value) CircularProgressIndicator()
            // Unlike the delete button, the menu button is shown to every viewer.
            Button(onClick = {
                isMenuDownloading.value = true
                scope.launch(Dispatchers.IO) { downloadMenu(item, context, dataFileName, isMenuDownloading) }
            }, enabled = !isMenuDownloading.value) { Text("منو") }
        }
    }

    // The dialog sits outside the Scaffold, so it can also open over the bare top bar state. In
    // practice it is only reachable by tapping a gallery image.
    fullImage.value?.let { path ->
        Dialog(onDismissRequest = { fullImage.value = null }) {
            Box(modifier = Modifier.fillMaxWidth().height(420.dp).background(Color.Black, RoundedCornerShape(8.dp))) {
                AsyncImage(model = imageModel(path), contentDescription = null, modifier = Modifier.fillMaxSize())
                IconButton(onClick = { fullImage.value = null }, modifier = Modifier.align(Alignment.TopEnd), content = closeIcon)
            }
        }
    }

    // Confirming does not close the dialog here. The dialog state is handed to
    // deleteEntertainmentItem along with onBack and isDeleting.
    if (showDeleteConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog.value = false },
            title = confirmDeleteText,
            text = { Text("آیا از حذف این آگهی اطمینان دارید؟") },
            confirmButton = {
                TextButton(onClick = {
                    isDeleting.value = true
                    scope.launch(Dispatchers.IO) {
                        // Runs on the IO dispatcher with the same item that was captured for
                        // display, which is non-null here because the body renders only for a
                        // non-null item.
                        deleteEntertainmentItem(item, context, onBack, isDeleting, showDeleteConfirmDialog)
                    }
                }, content = deleteButtonContent)
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirmDialog.value = false }, content = cancelButtonContent) }
        )
    }
}

/**
 * Opens the dialer with "tel:" followed by the number exactly as stored, with no reformatting.
 */
private fun dial(context: Context, number: String) =
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
