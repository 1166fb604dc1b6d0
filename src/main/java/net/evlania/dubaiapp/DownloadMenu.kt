/*
 * Downloads a category's menu zip, unpacks it into a fresh cache folder, and opens the menu screen
 * on the main thread with the menu JSON text and the JPG paths. Any exception shows a toast
 * instead. The downloading flag is cleared in every case.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.service.ZipService

suspend fun downloadMenu(
    entertainment: EntertainmentItemParcel,
    context: Context,
    dataFileName: MutableState<String>,
    isMenuDownloading: MutableState<Boolean>
) {
    try {
        Log.d("MenuDebug", "Starting menu download")
        val category = entertainment.category
        val fileName = dataFileName.value
        // Strips the last underscore and everything after it, so "cafe_data.json" gives "cafe". A
        // name with no underscore makes lastIndexOf return -1, substring throws, and the catch
        // block shows the toast.
        val serverName = fileName.substring(0, fileName.lastIndexOf("_"))
        val menuZipPath = "$category/${serverName}_menu.zip"

        val zipData = NetworkService.downloadImages(menuZipPath)
        Log.d("MenuDebug", "Downloaded ${zipData.size} bytes")

        val tempZipFile = File(context.cacheDir, "temp_menu.zip")
        tempZipFile.writeBytes(zipData)

        // The timestamp gives each download its own folder, while the temporary zip name is
        // reused.
        val tempExtractDir = File(context.cacheDir, "temp_menu_${System.currentTimeMillis()}")
        tempExtractDir.mkdirs()

        val extractedFiles = ZipService.unzipFile(tempZipFile.absolutePath, tempExtractDir.absolutePath)
        val menuJsonFile = extractedFiles.find { it.endsWith("menu.json") }
        // If the archive has no menu.json, an empty string is passed on rather than failing.
        val menuJson = menuJsonFile?.let { File(it).readText() } ?: ""
        val menuImages = extractedFiles.filter { it.endsWith(".jpg") }

        // Only the zip is deleted, because the opened menu screen gets paths inside the extract
        // folder.
        tempZipFile.delete()
        withContext(Dispatchers.Main) {
            openMenuActivity(context, entertainment, tempExtractDir, menuJson, menuImages, dataFileName.value)
        }
    } catch (e: Exception) {
        Log.e("MenuDebug", "Error: ${e.message}", e)
        withContext(Dispatchers.Main) {
            showNoMenuToast(context)
        }
    } finally {
        // Runs after both success and failure, so the loading state is never left set.
        withContext(Dispatchers.Main) {
            markMenuNotDownloading(isMenuDownloading)
        }
    }
}
