/*
 * Fetches the current user's profile from the server, publishes its verified badge, and downloads
 * the server avatar into app storage when the saved avatar does not already point to it. The auth
 * token comes from the default database's profile, with getToken as the fallback. The downloaded
 * file's URI is written to the per-mobile database and then to userData. The network and file work
 * runs on the caller's dispatcher, and only the two state writes switch to Main.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.getToken
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

suspend fun syncAvatar(
    context: Context,
    savedData: UserData,
    ownBadge: MutableState<String?>,
    userData: MutableState<UserData>
) {
    try {
        val db = AppDatabase.getInstance(context)
        val profile = db.userProfileDao().getUserProfile()
        // The stored profile token wins, and getToken is used only when there is no profile or its
        // token is null.
        val token = profile?.token ?: getToken(context)

        URL("${ServerConfig.getBaseUrl(context)}/api/profile").let { url ->
            val conn = url.openConnection() as HttpURLConnection
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.connectTimeout = 5000
            conn.readTimeout = 5000

            // Any other status leaves both states untouched, and the connection is still closed
            // below.
            if (conn.responseCode == 200) {
                val text = conn.inputStream.bufferedReader().readText()
                val json = JSONObject(text)
                val userJson = json.optJSONObject("user")
                
                // A missing user object or avatar field gives an empty string, which skips the
                // download.
                val serverAvatar = userJson?.optString("avatar", "") ?: ""
                // An empty or absent badge becomes null, so ownBadge is cleared rather than set to
                // "".
                val badge = userJson?.optString("verifiedBadge", "").takeIf { !it.isNullOrEmpty() }
                
                withContext(Dispatchers.Main) {
                    ownBadge.value = badge
                }

                val localAvatar = savedData.avatarUri?.toString() ?: ""
                Log.d("AvatarSync", "Server: $serverAvatar | Local: $localAvatar")

                // Check if we need to update local avatar
                if (serverAvatar.isNotEmpty() && !localAvatar.contains(serverAvatar.substringAfterLast("/"))) {
                    // The download runs only if the last path segment (e.g. a1.jpg from
                    // /uploads/a1.jpg) is not a substring of the local URI. The server path is
                    // appended to the base URL with no separator added.
                    val imageUrl = ServerConfig.getBaseUrl(context) + serverAvatar
                    Log.d("AvatarSync", "Downloading new avatar: $imageUrl")
                    
                    val imgUrl = URL(imageUrl)
                    val imgConn = imgUrl.openConnection() as HttpURLConnection
                    if (imgConn.responseCode == 200) {
                        // The timestamp gives each download a new file name, and earlier avatar
                        // files are not removed here.
                        val file = File(context.filesDir, "avatar_${System.currentTimeMillis()}.jpg")
                        imgConn.inputStream.use { input ->
                            FileOutputStream(file).use { output ->
                                input.copyTo(output)
                            }
                        }
                        val newUri = Uri.fromFile(file)
                        
                        // Update Database
                        val mobile = savedData.mobile
                        // This writes to the database chosen by mobile number, not the default one
                        // that supplied the token.
                        val userDb = AppDatabase.getInstance(context, mobile)
                        userDb.userProfileDao().updateAvatarUri(newUri.toString())
                        
                        withContext(Dispatchers.Main) {
                            userData.value = userData.value.copy(avatarUri = newUri)
                        }
                    }
                    imgConn.disconnect()
                }
            }
            conn.disconnect()
        }
    } catch (e: Exception) {
        // Any failure is only logged, and a badge already set above stays set.
        Log.e("AvatarSync", "Error syncing avatar: ${e.message}")
    }
}
