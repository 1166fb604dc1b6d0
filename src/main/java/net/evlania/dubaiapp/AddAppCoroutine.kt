/*
 * Builds a new app listing on disk, sends it to the server, then reports the outcome on the main
 * thread. An IO block writes app_info.json and the optional icon into filesDir/Appfolders/<trimmed
 * name>, zips both into a sibling .zip and returns the upload's Boolean. Any exception in that
 * block is logged and becomes false. A main-thread block then shows a toast, and finishes the
 * activity only on success.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Saves the new listing as a folder under filesDir/Appfolders (app_info.json with the fields the
 * app list reads, and the picked icon), zips it and uploads the zip; on success the screen closes.
 */
internal suspend fun addAppCoroutine(
    context: Context,
    activity: AddAppActivity,
    appName: MutableState<String>,
    description: MutableState<String>,
    layout: MutableState<String>,
    iconUri: MutableState<Uri?>,
    category: String
) {
    val ok = withContext(Dispatchers.IO) {
        try {
            // mkdirs creates both folder levels; an existing folder with the same trimmed name is
            // reused, and its files are overwritten.
            val folder = File(File(activity.filesDir, "Appfolders"), appName.value.trim()).apply { mkdirs() }
            val info = File(folder, "app_info.json")
            info.writeText(JSONObject().apply {
                put("app_name", appName.value.trim())
                put("description", description.value)
                put("download_link", layout.value.trim())
                put("category", category)
            }.toString())
            val icon = File(folder, "icon.png")
            // With no icon picked, or a URI the resolver cannot open, icon.png is not written
            // here; the zip step adds it only if the file exists.
            iconUri.value?.let { uri ->
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(icon).use { input.copyTo(it) }
                }
            }
            val zip = File(activity.filesDir, "Appfolders/${folder.name}.zip")
            ZipOutputStream(FileOutputStream(zip)).use { out ->
                activity.zipFile(info, info.name, out)
                if (icon.exists()) activity.zipFile(icon, icon.name, out)
            }
            // This Boolean is the value of the whole IO block, so it becomes ok.
            activity.uploadFileToServer(zip, category)
        } catch (e: Exception) {
            Log.e("AddAppActivity", "add app failed: ${e.message}")
            false
        }
    }
    // Toast and finish must run on the main thread, so the result is handed back here after the IO
    // work.
    withContext(Dispatchers.Main) {
        if (ok) {
            Toast.makeText(context, "اپلیکیشن با موفقیت اضافه شد", Toast.LENGTH_SHORT).show()
            activity.finish()
        } else {
            Toast.makeText(context, "خطا در آپلود اپلیکیشن", Toast.LENGTH_SHORT).show()
        }
    }
}

/** The upload itself, done by [UploadFileToServer]. */
internal suspend fun uploadFileToServerBody(file: File, category: String, activity: AddAppActivity): Boolean =
    UploadFileToServer(file, category, activity)()
