package net.evlania.dubaiapp

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import java.io.File
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class EntertainmentDetailActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // item is null when the "entertainment" extra is absent. The logs then print null, and
        // DetailScreen receives null.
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
        Log.d("ImageDebug", "Total images: ${item?.imagePaths?.size}")
        item?.imagePaths?.forEachIndexed { index, path ->
            Log.d("ImageDebug", "Image[$index]: $path")
        }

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
     * Removes only the direct children of cacheDir/extracted_files, then the folder itself. A
     * subfolder that still holds files is not removed, and then the folder delete fails and logs a
     * warning. Errors are logged and not rethrown.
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
     * onDestroy also runs on configuration changes such as rotation, so extracted files are
     * removed then too. The try block ensures that super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            deleteExtractedFiles()
        } catch (e: Exception) {
            Log.e("Cleanup", "Error in onDestroy cleanup", e)
        }
        super.onDestroy()
    }
}
