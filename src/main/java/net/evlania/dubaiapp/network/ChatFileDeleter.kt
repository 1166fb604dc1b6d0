/*
 * Sends a delete request for a chat file to the server's /delete_chat_file endpoint and turns the
 * reply into a DeleteResult. The work runs on the IO dispatcher. The request is a hand-built
 * multipart form naming the file, both parties and the subfolder. Missing parameters, non-2xx
 * status codes and any thrown exception come back as a result with success=false instead of being
 * thrown. extractFileNameFromUrl is a separate helper that takes a file name from the last path
 * segment of a URL.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import org.json.JSONObject

/**
 * حذف فایل از سرور (/delete_chat_file).
 */
object ChatFileDeleter {

    private const val TAG = "ChatFileDeleter"

    /**
     * success is true only after a 2xx reply whose body parsed as JSON; deleted and alreadyGone
     * come from that JSON and default to false when the keys are absent.
     */
    data class DeleteResult(
        val success: Boolean,
        val deleted: Boolean,
        val alreadyGone: Boolean = false,
        val errorMessage: String? = null
    )

    /** Base URL سرور — از ServerConfig */
    internal fun deleteServerBaseUrl(context: Context): String = ServerConfig.getBaseUrl(context)

    /**
     * حذف فایل روی سرور با این مولفه‌ها:
     *  • fileName — نام فایل
     *  • senderUsername / senderMobile — فرستنده پیام
     *  • receiverUsername / receiverMobile — گیرنده پیام
     *  • subFolder — زیرپوشه (پیش‌فرض documents)
     */
    suspend fun deleteOnServer(
        context: Context,
        fileName: String,
        senderUsername: String,
        senderMobile: String,
        receiverUsername: String,
        receiverMobile: String,
        subFolder: String = "documents"
    ): DeleteResult = withContext(Dispatchers.IO) {

        /**
         * Only the file name and the two mobile numbers are required; blank usernames are still
         * sent to the server as empty fields.
         */
        if (fileName.isBlank() || senderMobile.isBlank() || receiverMobile.isBlank()) {
            return@withContext DeleteResult(
                success = false, deleted = false,
                errorMessage = "پارامترهای ناقص"
            )
        }

        try {
            // The boundary comes from the clock, so each request gets a new part delimiter.
            val boundary = "Boundary-${System.currentTimeMillis()}"
            val url = URL("${deleteServerBaseUrl(context)}/delete_chat_file")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 15_000
                readTimeout = 30_000
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            }

            // The finally block disconnects whether writing or reading fails, and the exception
            // still reaches the outer catch.
            val (code, body) = try {
            connection.outputStream.use { out ->
                fun writeField(name: String, value: String) {
                    out.write("--$boundary\r\n".toByteArray())
                    out.write("Content-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray())
                    out.write("$value\r\n".toByteArray())
                }

                writeField("fileName", fileName)
                writeField("senderUsername", senderUsername)
                writeField("senderMobile", senderMobile)
                writeField("receiverUsername", receiverUsername)
                writeField("receiverMobile", receiverMobile)
                writeField("subFolder", subFolder)

                // The trailing "--" marks the end of the multipart body.
                out.write("--$boundary--\r\n".toByteArray())
                out.flush()
            }

            val code = connection.responseCode
            // HttpURLConnection throws on inputStream for error statuses, so the error stream is
            // read instead to keep the body for logging.
            val body = try {
                connection.inputStream.bufferedReader().readText()
            } catch (e: Exception) {
                connection.errorStream?.bufferedReader()?.readText() ?: ""
            }
            code to body
            } finally {
                connection.disconnect()
            }

            if (code !in 200..299) {
                Log.w(TAG, "⚠️ delete failed code=$code body=$body")
                return@withContext DeleteResult(
                    success = false, deleted = false,
                    errorMessage = "HTTP $code"
                )
            }

            // A 2xx reply whose body is not JSON makes JSONObject throw, and the catch below
            // reports it as a failure.
            val json = JSONObject(body)
            val deleted = json.optBoolean("deleted", false)
            val alreadyGone = json.optBoolean("alreadyGone", false)

            Log.d(TAG, "✅ delete OK: $fileName deleted=$deleted alreadyGone=$alreadyGone")

            return@withContext DeleteResult(
                success = true, deleted = deleted, alreadyGone = alreadyGone
            )
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در delete: ${e.message}", e)
            return@withContext DeleteResult(
                success = false, deleted = false, errorMessage = e.message
            )
        }
    }

    /**
     * استخراج نام فایل از URL (آخرین segment مسیر).
     * مثال: "/documents/CF-abc123-jpg" → "CF-abc123-jpg"
     */
    fun extractFileNameFromUrl(url: String): String? {
        return try {
            val path = url.substringBefore('?').substringBefore('#')
            val name = path.substringAfterLast('/')
            if (name.isBlank()) null else URLDecoder.decode(name, "UTF-8")
        } catch (e: Exception) {
            null
        }
    }
}
