package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Fresh GET of a sticker file into its local path. */
fun redownloadSticker(context: Context, packName: String, filename: String) {
    try {
        val localFile = StickerSync.localFilePath(context, packName, filename)
        localFile.parentFile?.mkdirs()

        val urlStr = "${ServerConfig.getBaseUrl(context).trimEnd('/')}/Stickers/$packName/$filename"
        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            // Ask for an unencoded body; the file is stored raw
            setRequestProperty("Accept-Encoding", "identity")
            connectTimeout = 15000; readTimeout = 30000
        }

        if (conn.responseCode == 200) {
            // Writing to a temp file first means a failed download never overwrites the existing
            // local file.
            val tmp = File(localFile.parentFile, "$filename.tmp")
            conn.inputStream.use { inp -> tmp.outputStream().use { out -> inp.copyTo(out) } }
            // Only accept if it looks like valid JSON (starts with '{')
            val firstByte = tmp.inputStream().use { it.read() }
            // Bodies of 50 bytes or less are rejected. An empty file reads -1, so it also fails
            // the '{' check.
            if (tmp.length() > 50 && firstByte == '{'.code) {
                tmp.renameTo(localFile)
            } else {
                tmp.delete() // discard truncated / non-JSON download
            }
        }
        conn.disconnect()
    } catch (e: Exception) {
        Log.w("StickerDL", "fresh download failed for $packName/$filename: ${e.message}")
    }
}
