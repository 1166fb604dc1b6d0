/*
 * Handles an invite link. The activity takes the invite token and hands it to a Compose screen,
 * which shows a spinner while the invite is looked up on the IO dispatcher. It then shows either
 * an invalid-link message or the group or channel name, member count and a join button. Pressing
 * join posts the token to the server off the main thread. On success it opens ChatActivity as a
 * group chat for the returned id and finishes the activity; otherwise it shows a toast. All screen
 * state lives in remembered mutable states that the lookup call and the join handler write.
 */
package net.evlania.dubaiapp

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder

class GroupJoinActivity : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
                                super.onCreate(savedInstanceState)
                                                        // token comes from the link's last path segment, else from the invite_token extra
                                                                                val data: Uri? = intent?.data
                                // With neither source present, the token is an empty string, which
                                // is still passed to the screen and used for the lookup.
                                val token = (data?.lastPathSegment ?: intent?.getStringExtra("invite_token") ?: "")
                                setContent { DubaiAppTheme { GroupJoinScreen(token) } }
        }
}

/** Previews the group or channel of an invite link (name, members) and joins it. */
@Composable
fun GroupJoinScreen(token: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val isChannel = remember { mutableStateOf(false) }
    val memberCount = remember { mutableStateOf(0) }
    val hasError = remember { mutableStateOf(false) }
    // Starts true so the spinner shows on first composition, before the lookup has run.
    val isLoading = remember { mutableStateOf(true) }
    // Disables the join button while a request is in flight, so a second tap cannot send a
    // duplicate join.
    val isJoining = remember { mutableStateOf(false) }

    // Keyed on token, so the lookup runs once per token rather than on every recomposition.
    LaunchedEffect(token) {
        withContext(Dispatchers.IO) { loadInviteLink(context, token, name, isChannel, memberCount, hasError, isLoading) }
    }

    val typeWord = if (isChannel.value) "کانال" else "انجمن"
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Loading is checked before error, so an error flag is only shown once isLoading has been
        // cleared.
        when {
            isLoading.value -> CircularProgressIndicator()
            hasError.value -> Text("لینک دعوت نامعتبر است")
            else -> {
                Text(name.value, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text("$typeWord • ${memberCount.value} عضو")
                Spacer(Modifier.height(24.dp))
                Button(
                    enabled = !isJoining.value,
                    onClick = {
                        isJoining.value = true
                        scope.launch(Dispatchers.Main) {
                            // Only the network call runs on IO. The rest of the handler resumes on
                            // Main, so the state writes, the toast and startActivity happen on the
                            // UI thread.
                            val targetId = withContext(Dispatchers.IO) { joinByInvite(context, token) }
                            isJoining.value = false
                            if (targetId == null) {
                                Toast.makeText(context, "خطا در پیوستن به $typeWord", Toast.LENGTH_SHORT).show()
                            } else {
                                context.startActivity(Intent(context, ChatActivity::class.java).apply {
                                    // The same returned id fills the usermobile, groupId and
                                    // uniqueId extras.
                                    putExtra("usermobile", targetId)
                                    putExtra("username", name.value)
                                    putExtra("isGroup", true)
                                    putExtra("groupId", targetId)
                                    putExtra("uniqueId", targetId)
                                    // Counts the user who just joined: a preview showing 12
                                    // members passes 13.
                                    putExtra("memberCount", memberCount.value + 1)
                                })
                                (context as? ComponentActivity)?.finish()
                            }
                        }
                    }
                ) { Text("پیوستن به $typeWord") }
            }
        }
    }
}

/** Joins the group or channel of the invite [token] (POST /api/group/by-invite); its id, or null on failure. */
private fun joinByInvite(context: Context, token: String): String? = try {
    // The token is URL-encoded into the query and the body is an empty JSON object. The auth token
    // is fetched blocking, which is why the caller runs this on IO. Any exception, such as a
    // network error or malformed JSON, makes the function return null.
    val request = Request.Builder()
        .url("${ServerConfig.getBaseUrl(context)}/api/group/by-invite?token=${URLEncoder.encode(token, "UTF-8")}")
        .withAuth(authTokenBlocking(context))
        .post("{}".toRequestBody())
        .build()
    // use closes the response on every path, including early returns and throws.
    OkHttpClient().newCall(request).execute().use { resp ->
        val json = JSONObject(resp.body?.string().orEmpty().ifEmpty { "{}" })
        // Yields the id only when the HTTP status is successful, success is true and group_id is
        // non-empty. For example, a 200 reply with success false gives null.
        json.optString("group_id").takeIf { resp.isSuccessful && json.optBoolean("success") && it.isNotEmpty() }
    }
} catch (e: Exception) { null }
