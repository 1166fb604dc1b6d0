/*
 * Shows a Compose form for a new app entry: a name, a download link, a description, an icon image
 * picked from the device, and one of three categories chosen from a bottom sheet. Each field's
 * value and its error message live in remembered state holders, and editing a field clears its
 * error. The submit button checks every field and, only if all are filled, launches
 * addAppCoroutine in the composition's coroutine scope. zipFile and uploadFileToServer are helpers
 * for writing zip entries and for running the upload body off the main thread. Every finish() call
 * deletes the Appfolders directory under filesDir before the activity closes.
 */
package net.evlania.dubaiapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import kotlin.io.deleteRecursively

class AddAppActivity : ComponentActivity() {

    /**
     * Builds the whole screen in setContent. All form state is created with remember inside the
     * composition, so it lives as long as this composition does and is not stored in
     * savedInstanceState.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {

                // The link field writes to layout, and it is this value that is checked and opened
                // as the download link. Blank strings count as missing at submit time.
                val appName = remember { mutableStateOf("") }
                val description = remember { mutableStateOf("") }
                val layout = remember { mutableStateOf("") }
                val iconUri = remember { mutableStateOf<Uri?>(null) }
                // The starting category is the same string as the first entry in the sheet's
                // options list, so the button label always matches one of the choices.
                val dropdownvalue = remember { mutableStateOf("عمومی") }
                val showBottomSheet = remember { mutableStateOf(false) }
                val sheetState = rememberModalBottomSheetState()
                val scope = rememberCoroutineScope()
                val context = LocalContext.current
                // A null error holder means the field is valid. A non-null string is shown under
                // the field and turns on its error styling.
                val appNameError = remember { mutableStateOf<String?>(null) }

                val layoutError = remember { mutableStateOf<String?>(null) }
                val descriptionError = remember { mutableStateOf<String?>(null) }
                val iconError = remember { mutableStateOf<String?>(null) }

                // GetContent hands back null when the user backs out of the picker. That null is
                // stored, so cancelling clears an icon that was picked earlier, and the preview
                // disappears.
                val pickImageLauncher =
                    rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                        iconUri.value = uri
                        // The icon error is cleared on any picker result, even a null one. The
                        // submit check looks at iconUri again, so a cancelled pick is still
                        // reported on the next submit.
                        if (iconError.value != null) iconError.value = null
                    }

                Scaffold(
                    topBar = {

                        CenterAlignedTopAppBar(
                            title = ComposableSingletonsAddAppActivityKt.`lambda$-112875455`,
                            navigationIcon = {
                                IconButton(onClick = { finish() }, content = ComposableSingletonsAddAppActivityKt.`lambda$1222732001`)
                            },
                            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                                titleContentColor = MaterialTheme.colorScheme.onSurfaceVariant
                            ),
                            modifier = Modifier.height(56.dp)
                        )
                    },
                    bottomBar = {
                        BottomAppBar(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Each check runs on its own instead of stopping at the first
                                // failure, so every missing field gets its message in one tap. For
                                // example, a blank name and no icon set both appNameError and
                                // iconError, while isValid becomes false only once.
                                Button(
                                    onClick = {
                                        var isValid = true
                                        if (appName.value.isBlank()) {
                                            appNameError.value = "نام اپلیکیشن اجباری است"
                                            isValid = false
                                        }
                                        if (layout.value.isBlank()) {
                                            layoutError.value = "لینک دانلود اجباری است"
                                            isValid = false
                                        }
                                        if (description.value.isBlank()) {
                                            descriptionError.value = "توضیحات اجباری است"
                                            isValid = false
                                        }
                                        if (iconUri.value == null) {
                                            iconError.value = "انتخاب تصویر اجباری است"
                                            isValid = false
                                        }
                                        if (isValid) {
                                            // The coroutine runs in the scope tied to this
                                            // composition. Name, description, link and icon are
                                            // passed as state holders, so the callee sees their
                                            // current values. The category is passed as a plain
                                            // string read at tap time.
                                            scope.launch {
                                                addAppCoroutine(context = context, this@AddAppActivity, appName, description, layout, iconUri, dropdownvalue.value)
                                            }
                                        }
                                    },
                                    modifier = Modifier.weight(1f),
                                    shape = MaterialTheme.shapes.small,
                                    content = ComposableSingletonsAddAppActivityKt.`lambda$1511884545`
                                )
                                // Keeps a 16dp gap between the two buttons, which share the row
                                // width equally through weight(1f).
                                Spacer(Modifier.width(16.dp))

                                // Cancel goes through the overridden finish(), so it also deletes
                                // the Appfolders directory.
                                OutlinedButton(
                                    onClick = { finish() },
                                    modifier = Modifier.weight(1f),
                                    shape = MaterialTheme.shapes.small,
                                    content = ComposableSingletonsAddAppActivityKt.`lambda$-1676563393`
                                )
                            }
                        }
                    },

                    content = { paddingValues ->
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                                .padding(16.dp)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {

                            // Typing a character clears a shown error at once, so the message
                            // stays visible only until the user edits the field.
                            OutlinedTextField(
                                value = appName.value,
                                onValueChange = {
                                    appName.value = it
                                    if (appNameError.value != null) appNameError.value = null
                                },
                                modifier = Modifier.fillMaxWidth(),
                                label = ComposableSingletonsAddAppActivityKt.`lambda$-714757609`,
                                isError = appNameError.value != null,
                                supportingText = {
                                    if (appNameError.value != null) {
                                        Text(appNameError.value!!, color = MaterialTheme.colorScheme.error)
                                    }
                                }

                            )

                            // The download link field uses the same clear-on-edit rule as the name
                            // field.
                            OutlinedTextField(
                                value = layout.value,
                                onValueChange = {

                                    layout.value = it
                                    if (layoutError.value != null) {
                                        layoutError.value = null
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                label = ComposableSingletonsAddAppActivityKt.`lambda$-566736128`,
                                isError = layoutError.value != null,
                                supportingText = {    if (layoutError.value != null) {
                                    Text(layoutError.value!!, color = MaterialTheme.colorScheme.error)
                                }}
                            )

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Opens the typed link with ACTION_VIEW without checking its
                                // format first. When no installed app can handle the URI, the
                                // exception is logged and nothing is shown to the user. A blank
                                // link sets the same message the submit check uses.
                                Button(
                                    onClick = {
                                        if (layout.value.isNotBlank()) {
                                            try {
                                                context.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(layout.value)))
                                            } catch (e: ActivityNotFoundException) {
                                                Log.e("AddAppActivity", "No app can open link: ${e.message}")
                                            }
                                        }
                                        else   {  layoutError.value = "لینک دانلود اجباری است"}},
                                    modifier = Modifier.weight(1f),
                                    content = ComposableSingletonsAddAppActivityKt.`lambda$1757424797`
                                )

                                Button(
                                    onClick = { pickImageLauncher.launch("image/*") },
                                    modifier = Modifier.weight(1f),
                                    content = ComposableSingletonsAddAppActivityKt.`lambda$1965214534`
                                )
                            }
                            // The icon has no text field to carry supportingText, so its error is
                            // drawn as a separate line below the button row.
                            if (iconError.value != null) {
                                Text(
                                    iconError.value!!,
                                    color = MaterialTheme.colorScheme.error
                                )
                            }

                            // Shows a 200dp preview of the picked image, centred in the column.
                            // ContentScale.Fit keeps the whole image visible without cropping.
                            if (iconUri.value != null) {
                                Box(
                                    contentAlignment = Alignment.TopStart,
                                    modifier = Modifier.size(200.dp).align(Alignment.CenterHorizontally)
                                ) {
                                    AsyncImage(
                                        model = iconUri.value,
                                        contentDescription = "App Icon",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            }


                            // The button's label is the current category. Tapping it only opens
                            // the bottom sheet; the choice itself is made inside the sheet.
                            Button(onClick = { showBottomSheet.value = true }, modifier = Modifier.fillMaxWidth()) {
                                Text(dropdownvalue.value)
                                Spacer(Modifier.width(8.dp))
                                Icon(Icons.Default.ArrowDropDown, contentDescription = "انتخاب دسته‌بندی")
                            }

                            // The description field has at least three lines and uses the same
                            // clear-on-edit error rule as the other fields.
                            OutlinedTextField(
                                value = description.value,
                                onValueChange = { description.value = it
                                    if (descriptionError.value != null) {
                                        descriptionError.value = null
                                    }},
                                modifier = Modifier.fillMaxWidth(),
                                label = ComposableSingletonsAddAppActivityKt.`lambda$2084282399`,
                                minLines = 3,
                                isError = descriptionError.value!= null,
                                supportingText = {
                                    if (descriptionError.value != null) {
                                        Text(descriptionError.value!!, color = MaterialTheme.colorScheme.error)
                                    }
                                }
                            )
                        }
                    }
                )

                // The sheet is in the composition only while showBottomSheet is true. A swipe or
                // outside tap clears the flag through onDismissRequest.
                if (showBottomSheet.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showBottomSheet.value = false },
                        sheetState = sheetState
                    ) {
                        // The list is limited to half the available height.
                        LazyColumn(modifier = Modifier.fillMaxHeight(0.5f)) {
                            val options = listOf("عمومی", "بانک", "دولتی")
                            items(options) { option ->
                                Text(
                                    text = option,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // The chosen category is saved right away, before the
                                            // sheet finishes closing.
                                            dropdownvalue.value = option
                                            // hide() animates the sheet away first. The flag is
                                            // cleared only after that coroutine completes and the
                                            // sheet reports it is no longer visible. Removing the
                                            // sheet from the composition straight away would cut
                                            // off the closing animation.
                                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                                if (!sheetState.isVisible) showBottomSheet.value = false
                                            }
                                        }

                                )
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Writes one file into an already open zip stream under the entry name fileName, which does
     * not have to match the file's own name. The file is copied in 1024-byte chunks until read
     * returns -1 at end of file. The caller owns zipOut and must finish and close it after the
     * last entry.
     */
    fun zipFile(fileToZip: File, fileName: String, zipOut: ZipOutputStream) {
        val buffer = ByteArray(1024)
        val fis = FileInputStream(fileToZip)
        zipOut.putNextEntry(ZipEntry(fileName))
        var len: Int
        while (fis.read(buffer).also { len = it } > 0) {
            zipOut.write(buffer, 0, len)
        }
        zipOut.closeEntry()
        fis.close()
    }

    /**
     * Moves the upload onto the IO dispatcher so the network and file work does not block the main
     * thread. It returns whatever Boolean uploadFileToServerBody produces, and passes this
     * activity along as its context.
     */
    suspend fun uploadFileToServer(file: File, category: String): Boolean = withContext(
        Dispatchers.IO) {
        uploadFileToServerBody(file, category, this@AddAppActivity)
              }

    /**
     * Runs for every way this screen closes through finish(): the back arrow, Cancel, or any other
     * caller. Each time it removes the Appfolders directory and all of its contents.
     */
    override fun finish() {
        // پاک کردن پوشه Appfolders
        try {
            // The directory is resolved inside the app's private filesDir, so nothing outside
            // internal storage is touched.
            val appFolders = File(filesDir, "Appfolders")
            if (appFolders.exists()) {
                appFolders.deleteRecursively()
            }
        } catch (e: Exception) {
            // مدیریت خطای پاک کردن فایل‌ها
            Log.e("AddAppActivity", "خطا در پاک کردن فایل‌ها: ${e.message}")
        }
        // Any exception from the delete has already been caught and logged, so this call always
        // runs and the screen closes even if the cleanup fails.
        super.finish()
    }
}
