/*
 * Loads the image at imageUri at full resolution with Glide into one remembered ImageView, shows
 * it once decoded, and saves it as a JPEG in the app cache on Done. The decoded bitmap lives in
 * Compose state, which gates showing the view, the top-left button and the save. The saved file's
 * path goes back through onDone, while Back calls onBack directly.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

@Composable
fun GlidePhotoEditorScreen(
    imageUri: Uri,
    onDone: (String) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Only the Glide callback sets this, so it stays null until decoding finishes and both onDone
    // buttons do nothing before then.
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Remembered so the same ImageView is both Glide's target and the view AndroidView hosts
    // across recompositions.
    val imageView = remember { ImageView(context) }

    // Keyed on imageUri, so a new URI starts a new load, while recompositions with the same URI do
    // not.
    DisposableEffect(imageUri) {
        Glide.with(context)
            .asBitmap()
            .load(imageUri)
            .override(Target.SIZE_ORIGINAL)
            .into(object : BitmapImageViewTarget(imageView) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The super call puts the bitmap into the ImageView. The state write then
                    // triggers recomposition, which adds the AndroidView below.
                    super.onResourceReady(resource, transition)
                    bitmap.value = resource
                }
            })
        onDispose { }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (bitmap.value != null) {
            AndroidView(
                factory = { imageView },
                modifier = Modifier.fillMaxWidth()
            )
        }

        IconButton(
            onClick = { if (bitmap.value != null) {
                onDone("edited_image_path")
            }},
            modifier = Modifier.align(Alignment.TopStart).padding(16.dp)
        ) {
            Icon(Icons.Filled.AddCircle, contentDescription = "Enhance", tint = Color.White)
        }

        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Button(onClick = onBack) {
                    Text("Back")
                }

                Button(onClick = {
                    bitmap.value?.let { bmp ->
                        val fileName = "edited_${UUID.randomUUID()}.jpg"
                        val file = File(context.cacheDir, fileName)
                        try {
                            val fos = FileOutputStream(file)
                            // use closes the stream even if compress throws, and the exception
                            // then reaches the catch below.
                            fos.use {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                                fos.flush()
                            }
                            onDone(file.absolutePath)
                        } catch (e: Exception) {
                            Log.e("GlidePhotoEditor", "Error saving image: ${e.message}")
                            onDone("")
                        }
                    }
                }) {
                    Text("Done")
                }
            }
        }
    }
}
