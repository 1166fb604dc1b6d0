/*
 * Turns a link's last path segment, read as a username, into a chat screen. A spinner shows while
 * one coroutine checks the name and the stored token, then looks the user up on the server's
 * by-username endpoint on the IO dispatcher. A found, chat-allowing user with a mobile opens
 * ChatActivity. Any other outcome shows a toast or, without a token, opens login, and the activity
 * finishes on every path.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class UserChatLinkActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A link with no path yields an empty name, which the effect rejects at once.
        val username = intent.data?.lastPathSegment ?: ""
        setContent {
            DubaiAppTheme {
                Box(
                    modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
                // The key never changes here, so the lookup runs once when the content is first
                // composed.
                LaunchedEffect(username) {
                    if (username.isBlank()) {
                        Toast.makeText(this@UserChatLinkActivity, "آدرس نامعتبر", Toast.LENGTH_SHORT).show()
                        finish(); return@LaunchedEffect
                    }
                    // An empty token sends the user to login without contacting the server.
                    val token = authTokenBlocking(this@UserChatLinkActivity)
                    if (token.isEmpty()) {
                        startActivity(Intent(this@UserChatLinkActivity, LoginActivity::class.java))
                        finish(); return@LaunchedEffect
                    }
                    val result = withContext(Dispatchers.IO) {
                        try {
                            val baseUrl = ServerConfig.getBaseUrl(this@UserChatLinkActivity)
                            // A fresh client is built per lookup, with 10-second connect and read
                            // timeouts.
                            val client = OkHttpClient.Builder()
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .build()
                            val encoded = URLEncoder.encode(username, "UTF-8")
                            val req = Request.Builder()
                                .url("$baseUrl/api/user/by-username?u=$encoded")
                                .get().build()
                            // Network exceptions and non-JSON bodies both become null. An empty
                            // body parses as {}, which has no error key and no mobile, so it ends
                            // at the incomplete-data toast.
                            val body = client.newCall(req).execute().body?.string() ?: "{}"
                            JSONObject(body)
                        } catch (_: Exception) { null }
                    }
                    // The HTTP status is never checked; only an error key or a failed call counts
                    // as not found.
                    if (result == null || result.has("error")) {
                        Toast.makeText(this@UserChatLinkActivity, "کاربر پیدا نشد", Toast.LENGTH_SHORT).show()
                        finish(); return@LaunchedEffect
                    }
                    // Check allow_chat privacy
                    val allowChat = result.optString("allow_chat")
                    // Only the exact value "nobody" blocks. A missing or different value lets the
                    // chat open.
                    if (allowChat == "nobody") {
                        Toast.makeText(this@UserChatLinkActivity, "این کاربر اجازه چت از طریق لینک عمومی را نداده است", Toast.LENGTH_LONG).show()
                        finish(); return@LaunchedEffect
                    }
                    val mobile = result.optString("mobile")
                    // Falls back to the username field when full_name is empty or absent.
                    val name = result.optString("full_name").ifEmpty { result.optString("username") }
                    if (mobile.isEmpty()) {
                        Toast.makeText(this@UserChatLinkActivity, "اطلاعات کاربر ناقص است", Toast.LENGTH_SHORT).show()
                        finish(); return@LaunchedEffect
                    }
                    val intent = Intent(this@UserChatLinkActivity, ChatActivity::class.java).apply {
                        putExtra("username", name)
                        putExtra("usermobile", mobile)
                        // The conversation id comes from the mobile, for example 12345 gives
                        // direct_chat_12345.
                        putExtra("uniqueId", "direct_chat_$mobile")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                    finish()
                }
            }
        }
    }
}
