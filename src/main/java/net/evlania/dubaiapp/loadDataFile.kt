/*
 * Reads a cached JSON file into Compose state and copies its dataFile field into a second state.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import org.json.JSONObject

private fun loadDataFile(
    context: Context,
    jsonContent: MutableState<String>,
    dataFileName: MutableState<String>
) {
    try {
        val dbPath = File(context.cacheDir, "extracted_files/data.json")
        // When the file is absent, both states keep their previous values.
        if (dbPath.exists()) {
            val jsonContentValue = dbPath.readText()
            // Set before parsing, so malformed JSON still updates jsonContent while dataFileName
            // keeps its old value and the error is logged.
            jsonContent.value = jsonContentValue

            val jsonObject = JSONObject(jsonContentValue)
            // A missing dataFile key gives an empty string.
            val dataFileValue = jsonObject.optString("dataFile", "")
            dataFileName.value = dataFileValue
            Log.d("JSON_CONTENT", jsonContent.value)
        }
    } catch (e: Exception) {
        Log.e("JSON_CONTENT", "خطا در خواندن فایل: ${e.message}")
    }
}
