package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService
import java.io.File

/** The edit-profile screen's avatar work: compress, upload (chunked, through uploadAvatar), delete. */
object AvatarUtils {
    /** Compresses [uri] to a JPEG in the app's files (longest side 512 px) and returns it. */
    suspend fun compress(context: Context, uri: Uri): File = withContext(Dispatchers.IO) {
        // A bare path (the camera file) is read as a file.
        val input = if (uri.scheme == null) File(uri.path!!).inputStream() else context.contentResolver.openInputStream(uri)!!
        val bitmap = input.use { BitmapFactory.decodeStream(it) }
        val scale = 512f / maxOf(bitmap.width, bitmap.height, 1)
        val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true) else bitmap
        val out = File(context.filesDir, "avatar_${System.currentTimeMillis()}.jpg")
        out.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        out
    }

    /** Compresses and uploads [uri] as the avatar; the compressed file's URI is stored as avatarUri. */
    suspend fun uploadAvatar(context: Context, uri: Uri) {
        val file = compress(context, uri)
        val local = Uri.fromFile(file)
        uploadAvatar(context, local, mutableStateOf(local.toString()))
    }

    /** Gallery pick: compress, upload, then report the compressed image and the uploaded URI. */
    suspend fun processGalleryImage(context: Context, uri: Uri, isLoading: Boolean, onResult: (Uri?, Uri?) -> Unit) {
        try {
            val local = Uri.fromFile(compress(context, uri))
            uploadAvatar(context, local, mutableStateOf(local.toString()))
            onResult(local, local)
        } catch (e: Exception) {
            onResult(null, null)
        }
    }

    /** Deletes the avatar on the server (/api/delete_avatar). */
    suspend fun deleteAvatar(context: Context, onSuccess: suspend () -> Unit, onError: () -> Unit, dismissDialog: () -> Unit) {
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: getToken(context)
        if (NetworkService.deleteAvatar(token)) onSuccess() else onError()
        dismissDialog()
    }

    suspend fun removeUserAvatarUri(context: Context) {
        AppDatabase.getInstance(context).userProfileDao().updateAvatarUri(null)
    }
}
