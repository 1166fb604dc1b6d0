/*
 * Answers a JavaScript call with a JSON array that has one object per URI in
 * BrowserActivity.sharedFileUris, in list order. Name and size come from a content-resolver query
 * and type from getType, and each falls back to a default when its lookup fails or finds no value.
 * The JSON text is built by hand, with name and type escaped.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.provider.OpenableColumns
import android.webkit.JavascriptInterface

/**
 * Web uygulaması için yerel köprü: paylaşılan dosyaların adını, türünü ve boyutunu listeler.
 * Hiçbir şey DISARI gönderilmez; yalnizca yerel ContentProvider öğelerini listeler.
 */
class SharedFileBridge(private val context: Context) {
    @JavascriptInterface
    fun list(): String {
        val uris = BrowserActivity.sharedFileUris
        val sb = StringBuilder("[")
        uris.forEachIndexed { i, uri ->
            if (i > 0) sb.append(',')
            // These defaults stay when the query throws, returns no row or lacks the column; for
            // example, the third URI with no readable name shows as file_2 with size 0.
            var name = "file_$i"
            var size = 0L
            try {
                context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                    val ni = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val si = c.getColumnIndex(OpenableColumns.SIZE)
                    if (c.moveToFirst()) {
                        if (ni >= 0) name = c.getString(ni) ?: name
                        if (si >= 0 && !c.isNull(si)) size = c.getLong(si)
                    }
                }
            } catch (_: Exception) {}
            val type = try { context.contentResolver.getType(uri) } catch (_: Exception) { null } ?: "application/octet-stream"
            sb.append("{\"name\":\"").append(jsEscape(name)).append("\",\"type\":\"").append(jsEscape(type)).append("\",\"size\":").append(size).append('}')
        }
        sb.append(']')
        return sb.toString()
    }

    /**
     * Backslashes are replaced first so the ones added before quotes are not doubled, and line
     * breaks become spaces.
     */
    private fun jsEscape(s: String): String =
        s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ").replace("\r", " ")
}
