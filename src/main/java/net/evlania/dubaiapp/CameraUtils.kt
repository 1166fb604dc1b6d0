package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import java.io.File

/** The camera capture for the avatar: the photo is written to [photoFile]. */
object CameraUtils {
    lateinit var photoFile: File

    fun launchCamera(context: Context, launcher: () -> ManagedActivityResultLauncher<Intent, ActivityResult>) {
        photoFile = File(context.cacheDir, "avatar_camera.jpg")
        // The camera app writes through the app's FileProvider, with write access granted.
        val output = FileProvider.getUriForFile(context, "${context.packageName}.provider", photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        launcher().launch(intent)
    }
}
