/*
 * Pulls the signed-in user's liked tracks from the server and makes the local favorites table
 * match that list. It reads the mobile number and name from the profile DAO to build the user id,
 * then POSTs it to the activity's base URL. New liked entries are inserted, and local rows absent
 * from the reply are deleted along with their downloaded files. The `with(activity)` receiver
 * supplies `favoriteMusicDao` and `getBaseUrl()`. Steps are reported through `updateProgress`, and
 * toasts are posted on the main dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun syncFavoritesWork(
    context: Context,
    updateProgress: (String) -> Unit,
    activity: FavoriteActivity
): Unit = with(activity) {
    // Any exception thrown inside this block, such as a network failure or a reply that is not
    // JSON, ends in the toast and progress message at the bottom.
    try {
        val database = AppDatabase.getInstance(context)
        val userProfile = database.userProfileDao()

        val mobile = userProfile.getMobileNumber()
        val nameFa = userProfile.getName()

        // Without a mobile number, the sync stops after a toast and never calls `updateProgress`.
        if (mobile.isNullOrEmpty()) {
            // کاربر لاگین نکرده
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "لطفا ابتدا وارد حساب کاربری شوید", Toast.LENGTH_SHORT).show()
            }
            return
        }

        // A null name falls back to a literal, so name "X" with mobile "123" gives "X_123", and a
        // missing name gives "user_123".
        val userId = "${nameFa ?: "user"}_${mobile}"

        updateProgress("در حال اتصال به سرور...")

        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()

        val json = JSONObject().apply { put("user_id", userId) }
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = json.toString().toRequestBody(mediaType)
        val url = "${getBaseUrl()}/get_user_favorites"

        Log.d("FavoriteSync", "========================================")
        Log.d("FavoriteSync", "📡 Request URL: $url")
        Log.d("FavoriteSync", "📦 Request Body: $json")
        Log.d("FavoriteSync", "========================================")

        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        val newItems = mutableListOf<FavoriteMusicEntity>()

        updateProgress("در حال دریافت لیست موزیک‌ها...")

        // `execute()` blocks the current thread until the reply arrives, and `use` closes the
        // response. Each `return@use` below ends the whole sync, because nothing follows this
        // block.
        client.newCall(request).execute().use { response ->
            Log.d("FavoriteSync", "📨 Response Code: ${response.code}")
            Log.d("FavoriteSync", "📨 Response Message: ${response.message}")

            // A non-2xx status exits before the database is touched.
            if (!response.isSuccessful) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "خطا در ارتباط با سرور: ${response.code}", Toast.LENGTH_SHORT).show()
                }
                updateProgress("خطا در ارتباط با سرور: ${response.code}")
                return@use
            }

            // An empty body becomes "{}", which has no status and so takes the error branch with
            // the default message.
            val responseText = response.body?.string() ?: "{}"

            val jsonResponse = JSONObject(responseText)
            val status = jsonResponse.optString("status")

            if (status != "success") {
                val message = jsonResponse.optString("message", "خطای نامشخص")
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                updateProgress("خطا: $message")
                return@use
            }

            // A successful reply without a "favorites" array ends silently, with no toast and no
            // local removals.
            val favoritesArray = jsonResponse.optJSONArray("favorites") ?: return@use

            updateProgress("در حال پردازش ${favoritesArray.length()} موزیک...")

            // جمع‌آوری عنوان و خواننده‌های سرور
            val serverUrls = mutableSetOf<Pair<String, String>>()

            // `serverUrls` collects title/artist pairs, not URLs. Entries marked not liked, or
            // missing a title or artist, are left out. Any local copy of such an entry is
            // therefore deleted further down.
            for (i in 0 until favoritesArray.length()) {
                val item = favoritesArray.getJSONObject(i)

                val title = item.optString("title")
                val artist = item.optString("artist")
                val downloadUrl = item.optString("download_url")
                val coverUrl = item.optString("cover_url")
                // A missing "is_liked" counts as liked.
                val isLiked = item.optBoolean("is_liked", true)

                if (!isLiked) continue
                if (title.isEmpty() || artist.isEmpty()) continue

                // اضافه کردن به set سرور
                serverUrls.add(Pair(title, artist))

                val favoriteEntity = FavoriteMusicEntity(
                    title = title,
                    artist = artist,
                    downloadUrl = downloadUrl,
                    localPath = null,
                    coverUrl = coverUrl,
                    isLiked = true,
                    coverLocalPath = null
                )

                // Only tracks that `isFavorite` does not already report are inserted and counted
                // in `newItems`. Existing rows keep their local paths.
                if (!favoriteMusicDao.isFavorite(title, artist)) {
                    favoriteMusicDao.insertFavorite(favoriteEntity)
                    newItems.add(favoriteEntity)
                }
            }

            val localItems = favoriteMusicDao.getAllFavoritesAsList()
            // This check runs on every local row, including ones inserted moments ago, which
            // always match because their pairs were just added.
            val itemsToRemove = localItems.filter { local ->
                !serverUrls.contains(Pair(local.title, local.artist))
            }

            if (itemsToRemove.isNotEmpty()) {
                Log.d("FavoriteSync", "🗑️ ${itemsToRemove.size} آیتم از سرور حذف شده، پاکسازی لوکال...")

                // Each removal has its own try, so one failing file or row does not stop the rest.
                // The result of `file.delete()` is ignored, and the row is removed regardless.
                for (item in itemsToRemove) {
                    try {
                        item.localPath?.let { path ->
                            val file = File(path)
                            if (file.exists()) file.delete()
                        }
                        item.coverLocalPath?.let { path ->
                            val file = File(path)
                            if (file.exists()) file.delete()
                        }

                        favoriteMusicDao.removeByTitleAndArtist(item.title, item.artist)

                        Log.d("FavoriteSync", "🗑️ حذف شد: ${item.title} - ${item.artist}")
                    } catch (e: Exception) {
                        Log.e("FavoriteSync", "❌ خطا در حذف ${item.title}: ${e.message}")
                    }
                }
            }

            withContext(Dispatchers.Main) {
                Toast.makeText(context, "همگام‌سازی انجام شد", Toast.LENGTH_SHORT).show()
            }

            // Both counts are joined into the final message. For example, 2 inserted and 1 removed
            // gives two parts joined by " • ". When neither count is nonzero, the plain success
            // text is shown.
            val resultSummary = mutableListOf<String>()
            if (newItems.isNotEmpty()) resultSummary.add("${newItems.size} جدید")
            if (itemsToRemove.isNotEmpty()) resultSummary.add("${itemsToRemove.size} حذف شد")

            if (resultSummary.isNotEmpty()) {
                Log.d("Download", "Sync result: ${resultSummary.joinToString(", ")}")
                updateProgress("✅ ${resultSummary.joinToString(" • ")}")
            } else {
                updateProgress("✅ همگام‌سازی انجام شد")
            }
        }
    } catch (e: Exception) {
        Log.e("FavoriteSync", "Error syncing favorites: ${e.message}", e)
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "خطا در همگام‌سازی: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        updateProgress("خطا در همگام‌سازی: ${e.message}")
    }
}
