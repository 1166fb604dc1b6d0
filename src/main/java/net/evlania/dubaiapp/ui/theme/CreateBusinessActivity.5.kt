package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

// Clicking the row accepts the terms; checking the box also clears the terms error.
@Composable
private fun termsRow(termsAccepted: MutableState<Boolean>, showTermsError: MutableState<Boolean>) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.clickable { termsAccepted.value = true; showTermsError.value = false }
    ) {
        Checkbox(
            checked = termsAccepted.value,
            onCheckedChange = { checked -> termsAccepted.value = checked; if (checked) showTermsError.value = false }
        )
        Text("قوانین را قبول دارم")
    }
}

@Composable
private fun textButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text("نمایش متن قوانین") }
}

/**
 * Returns a JPEG file in the cache directory, or null if the image can't be opened or decoded, or
 * anything throws. The result can still exceed 100 KB, because the lowest quality tried is 25.
 */
private suspend fun compressToUnder100kb(context: Context, inputUri: Uri, maxDim: Int): File? = withContext(Dispatchers.IO) {
    try {
        val input = context.contentResolver.openInputStream(inputUri) ?: return@withContext null
        // decodeStream returns null for data that isn't a decodable image.
        val bmp = input.use { BitmapFactory.decodeStream(it) } ?: return@withContext null
        val w = bmp.width; val h = bmp.height
        var bitmap = bmp
        if (w > maxDim || h > maxDim) {
            val ratio = maxDim.toFloat() / maxOf(w, h).toFloat()
            // Scales the longer side to maxDim: 4000x3000 with maxDim 1000 gives ratio 0.25 and
            // 1000x750. coerceAtLeast(1) keeps a very thin image from reaching 0 pixels, which
            // createScaledBitmap rejects.
            val nw = (w * ratio).toInt().coerceAtLeast(1); val nh = (h * ratio).toInt().coerceAtLeast(1)
            bitmap = Bitmap.createScaledBitmap(bmp, nw, nh, true)
        }
        // Lower the JPEG quality in steps of 10 until the image fits in 100 KB or quality would fall below 20.
        var quality = 85; var out = ByteArray(0)
        while (true) {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            out = baos.toByteArray()
            // Qualities tried are 85, 75, 65, 55, 45, 35 and 25. At 25 the loop stops whatever the
            // size.
            if (out.size <= 100 * 1024 || quality - 10 < 20) break
            quality -= 10
        }
        // The random suffix keeps two calls in the same millisecond from writing the same file.
        val dst = File(context.cacheDir, "biz_${System.currentTimeMillis()}_${(0..9999).random()}.jpg")
        FileOutputStream(dst).use { it.write(out) }
        Log.d("CreateBusiness", "compressed to ${out.size / 1024}KB (q=$quality, maxDim=$maxDim)")
        dst
    } catch (e: Exception) { Log.e("CreateBusiness", "compressToUnder100kb failed: ${e.message}"); null }
}

// Returns the English title and content from the server, or nulls on any failure or blank result.
private suspend fun translateFaToEn(context: Context, titleFa: String, contentFa: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val body = JSONObject().apply { put("titleFa", titleFa); put("contentFa", contentFa) }
        val req = Request.Builder().url("$baseUrl/api/translate").post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // execute() blocks, which is why this runs on Dispatchers.IO.
        val resp = OkHttpClient().newCall(req).execute()
        resp.use {
            if (!it.isSuccessful) return@withContext Pair(null, null)
            // A missing body parses as an empty object, so success reads false and nulls are
            // returned.
            val json = JSONObject(it.body?.string() ?: "{}")
            if (!json.optBoolean("success", false)) return@withContext Pair(null, null)
            Pair(json.optString("title_en").takeIf { s -> s.isNotBlank() }, json.optString("content_en").takeIf { s -> s.isNotBlank() })
        }
    } catch (e: Exception) { Log.e("CreateBusiness", "translate failed: ${e.message}"); Pair(null, null) }
}
