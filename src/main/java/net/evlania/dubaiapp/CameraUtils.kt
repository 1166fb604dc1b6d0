package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import java.io.File

/** The camera capture for the avatar: the photo is written to [photoFile]. */
object CameraUtils {
    lateinit var photoFile: File

    fun launchCamera(context: Context, launcher: () -> ManagedActivityResultLauncher<Intent, ActivityResult>) {
        photoFile = File(context.cacheDir, "avatar_camera.jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
        launcher().launch(intent)
    }
}
