package net.evlania.dubaiapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The Go API behind the listings: the ads of a category and deleting one of the user's own. Answers
 * are handed to the callbacks on the main thread.
 */
object GoApiClient {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val main = Handler(Looper.getMainLooper())

    /** GET /api/businesses/category/{category}: the body on success, else null. */
    fun getAds(category: String, callback: (String?) -> Unit, context: Context, limit: Int) {
        val encoded = URLEncoder.encode(category, "UTF-8").replace("+", "%20")
        val request = Request.Builder()
            .url("${ServerConfig.getBaseUrl(context)}/api/businesses/category/$encoded?page=1&limit=$limit")
            .addHeader("Accept", "application/json")
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    response.use { if (it.isSuccessful) it.body?.string() else null }
                } catch (e: IOException) {
                    null
                }
                main.post { callback(body) }
            }
        })
    }

    /** DELETE /api/my-ads/{itemId} as the signed-in user: (success, message). */
    fun deleteProfile(itemId: String, category: String, callback: (Boolean, String) -> Unit, context: Context?) {
        if (context == null) {
            callback(false, "no context")
            return
        }
        val base = ServerConfig.getBaseUrl(context)
        Thread {
            val result = try {
                val request = Request.Builder()
                    .url("$base/api/my-ads/${URLEncoder.encode(itemId, "UTF-8")}")
                    .withAuth(authTokenBlocking(context))
                    .delete()
                    .build()
                client.newCall(request).execute().use { it.isSuccessful to (it.body?.string() ?: "") }
            } catch (e: Exception) {
                false to (e.message ?: "")
            }
            main.post { callback(result.first, result.second) }
        }.start()
    }
}
