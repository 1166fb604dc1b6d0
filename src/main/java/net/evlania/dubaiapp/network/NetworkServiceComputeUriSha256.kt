/*
 * Streams the content behind a Uri through SHA-256 in 64 KiB blocks and returns the digest as hex,
 * or an empty string when the Uri cannot be opened.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.net.Uri
import java.security.MessageDigest

suspend fun NetworkService.computeUriSha256(context: Context, uri: Uri): String {
    val md = MessageDigest.getInstance("SHA-256")
    val sourceStream = context.contentResolver.openInputStream(uri) ?: return ""
    sourceStream.use { inputStream ->
        val buffer = ByteArray(64 * 1024)
        var bytesRead: Int
        while (inputStream.read(buffer).also { bytesRead = it } > 0) {
            md.update(buffer, 0, bytesRead)
        }
    }
    val digest = md.digest()
    // Each byte becomes two lowercase hex digits, giving a 64-character string.
    return digest.joinToString("") { "%02x".format(it) }
}
