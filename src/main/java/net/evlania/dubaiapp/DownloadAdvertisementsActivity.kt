/*
 * Shows a screen that, when its button is pressed, reads the stored user's name and mobile from
 * the local database and posts them to the server's get_user_advertisements endpoint. It then
 * downloads every file the reply lists into one folder per advertisement, under the app's private
 * files directory. The composable owns the UI state (isLoading, progress, status) and starts the
 * work in a coroutine. downloadUserAds runs on the IO dispatcher and reports back only through its
 * onProgress, onComplete and onError callbacks. A finished download calls onBackPressed, which
 * closes the activity.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Hosts the download screen inside the app theme. Both the back arrow and a completed download
 * call finish() through onBackPressed.
 */
class DownloadAdvertisementsActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    DownloadAdvertisementsScreen(
                        onBackPressed = { finish() }
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadAdvertisementsScreen(
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    // When true, the progress view replaces the start button. That also removes the button, so a
    // second download cannot start while one is running.
    var isLoading by remember { mutableStateOf(false) }
    // Fraction from 0 to 1, written by downloadUserAds through onProgress and drawn by the
    // determinate indicator below.
    var progress by remember { mutableStateOf(0f) }
    // Null means the default downloading text is shown. Every exit path sets it back to null.
    var status by remember { mutableStateOf<String?>(null) }
    // Scope tied to this composition, so a running download coroutine is cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("دانلود تبلیغات") },
                navigationIcon = {
                    IconButton(onClick = onBackPressed) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isLoading) {
                // Determinate indicator, so it only moves when onProgress delivers a new fraction.
                CircularProgressIndicator(
                    progress = progress,
                    modifier = Modifier.size(64.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = status ?: "در حال دانلود...",
                    style = MaterialTheme.typography.bodyLarge
                )
            } else {
                Icon(
                    imageVector = Icons.Default.CloudDownload,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = {
                        scope.launch {
                            // State is reset before the profile is read, so a retry after an error
                            // starts again from zero.
                            isLoading = true
                            progress = 0f
                            status = "در حال شروع دانلود..."

                            var username: String? = null
                            var mobile: String? = null

                            try {
                                // The signed-in user's name and mobile, as login stores them.
                                val profile = AppDatabase.getInstance(context).userProfileDao().getUserProfile()
                                username = profile.name
                                mobile = profile.mobile

                                // Both values are needed as the POST form fields. An empty or null
                                // value is thrown into the catch below, which shows a toast and
                                // keeps the user on this screen.
                                if (username.isNullOrEmpty() || mobile.isNullOrEmpty()) {
                                    throw Exception("اطلاعات کاربر یافت نشد")
                                }

                                // onComplete clears the loading state before calling
                                // onBackPressed. onError clears it and shows the message, so the
                                // start button comes back for a retry.
                                downloadUserAds(
                                    context = context,
                                    username = username,
                                    mobile = mobile,
                                    onProgress = { progressValue, statusMessage ->
                                        progress = progressValue
                                        status = statusMessage
                                    },
                                    onComplete = {
                                        isLoading = false
                                        status = null
                                        onBackPressed()
                                    },
                                    onError = { errorMessage ->
                                        isLoading = false
                                        status = null
                                        Toast.makeText(context, "خطا در دانلود: $errorMessage", Toast.LENGTH_SHORT).show()
                                    }
                                )
                            } catch (e: Exception) {
                                // This handles failures before the download starts, such as a
                                // missing profile. Errors inside downloadUserAds arrive through
                                // onError instead.
                                e.printStackTrace()
                                isLoading = false
                                status = null
                                Toast.makeText(context, "خطا: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    enabled = !isLoading
                ) {
                    Text("شروع دانلود")
                }
            }
        }
    }
}

/**
 * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended so
 * that a sibling such as dubai_app_data2 does not match base dubai_app_data. Equal paths also
 * return false, since the target must lie strictly below base. Example: base /files/dubai_app_data
 * and target /files/dubai_app_data/../x resolve to /files/x, so the result is false.
 */
private fun isInsideDir(base: File, target: File): Boolean {
    val basePath = base.canonicalPath
    val targetPath = target.canonicalPath
    return targetPath.startsWith(basePath + File.separator)
}

/**
 * Fetches the advertisement list, then downloads files one by one, in category, advertisement and
 * file order. Failures in the request or the JSON abort the whole run through onError. A failure
 * while saving a single file only skips that file.
 */
private suspend fun downloadUserAds(
    context: Context,
    username: String,
    mobile: String,
    onProgress: (Float, String) -> Unit,
    onComplete: () -> Unit,
    onError: (String) -> Unit
) {
    withContext(Dispatchers.IO) {
        try {
            // A new client is built on each call.
            val client = OkHttpClient()
            val userFolder = "${username}_${mobile}"

            // 1. دریافت لیست تبلیغات
            onProgress(0.1f, "در حال دریافت لیست تبلیغات...")

            // The base URL comes from ServerConfig.getBaseUrl(context). The user is identified
            // only by the username and mobile form fields.
            val request = Request.Builder()
                .url("${ServerConfig.getBaseUrl(context)}/get_user_advertisements")
                .post(
                    FormBody.Builder()
                        .add("username", username)
                        .add("mobile", mobile)
                        .build()
                )
                .build()

            // use closes the response after the whole download loop, because every file is fetched
            // inside this block. A non-success status goes to the outer catch.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("خطا در دریافت لیست تبلیغات")
                val json = JSONObject(response.body?.string())

                // محاسبه تعداد کل تبلیغات
                val categories = json.getJSONArray("categories")
                // A first pass counts the advertisements across all categories, so the progress
                // fraction has a fixed denominator. If the total is 0, the loops below never run,
                // so the divisions never happen and onComplete is still called.
                var totalAds = 0
                var downloadedAds = 0
                for (i in 0 until categories.length()) {
                    val advertisements = categories.getJSONObject(i).getJSONArray("advertisements")
                    totalAds += advertisements.length()
                }

                // ایجاد پوشه اصلی
                val baseDir = File(context.filesDir, "dubai_app_data")
                // Returns false when the folder already exists, which is fine, so the result is
                // ignored.
                baseDir.mkdirs()

                // 2. دانلود همه فایل‌ها
                for (i in 0 until categories.length()) {
                    val category = categories.getJSONObject(i)
                    val advertisements = category.getJSONArray("advertisements")

                    for (j in 0 until advertisements.length()) {
                        val advertisement = advertisements.getJSONObject(j)
                        val files = advertisement.getJSONArray("files")

                        // Reported before each advertisement. Example: with 4 in total, before the
                        // third one the fraction is 2/4 = 0.5 and the text reads 3 of 4.
                        withContext(Dispatchers.Main) {
                            onProgress(
                                downloadedAds.toFloat() / totalAds,
                                "در حال دانلود تبلیغ ${downloadedAds + 1} از $totalAds"
                            )
                        }

                        // پوشه تبلیغ یک بار برای همه فایل‌های آن ساخته می‌شود
                        var advDir: File? = null

                        for (k in 0 until files.length()) {
                            val file = files.getJSONObject(k)

                            // These reads sit outside the per-file try. A file entry missing name,
                            // path or type throws a JSONException to the outer catch and stops the
                            // whole download.
                            val fileName = file.getString("name")
                            val filePath = file.getString("path")
                            val fileType = file.getString("type")

                            try {
                                // Example: "a_b_17_x.mp4" splits into [a, b, 17, x.mp4], so the
                                // advertisement id is "17". "a_17.mp4" gives two parts and is
                                // skipped.
                                val parts = fileName.split("_")
                                // فایل‌هایی که نامشان شناسه تبلیغ ندارد نادیده گرفته می‌شوند
                                if (parts.size >= 3) {
                                    val advId = parts[2] // استفاده از شناسه تبلیغ

                                    // ایجاد پوشه متناسب با تبلیغ
                                    if (advDir == null) {
                                        val dir = File(baseDir, advId)
                                        // An id such as ".." resolves to filesDir, which fails the
                                        // check. The IOException is caught below, so only this
                                        // file is skipped. advDir stays null, and the next file
                                        // tries again.
                                        if (!isInsideDir(baseDir, dir)) throw IOException("مسیر نامعتبر")
                                        advDir = dir
                                        advDir.mkdirs()
                                    }

                                    val targetFile = File(advDir, fileName)
                                    // Also rejects a file name whose resolved path leaves the
                                    // advertisement folder.
                                    if (advDir == null || !isInsideDir(advDir, targetFile)) throw IOException("مسیر نامعتبر")

                                    // 3. دانلود فایل
                                    val fileBytes = when (fileType) {
                                        "video" -> NetworkService.downloadVideo(filePath)
                                        "images" -> NetworkService.downloadImages(filePath)
                                        else -> NetworkService.downloadFile(filePath)
                                    }

                                    // ذخیره فایل
                                    FileOutputStream(targetFile).use { it.write(fileBytes) }
                                }
                            } catch (e: Exception) {
                                // Logs and skips this file only. The advertisement is still
                                // counted as downloaded below.
                                e.printStackTrace()
                            }
                        }

                        // Counted after all its files are tried, whether or not they were saved.
                        downloadedAds++
                        withContext(Dispatchers.Main) {
                            onProgress(
                                downloadedAds.toFloat() / totalAds,
                                "تبلیغ $downloadedAds از $totalAds دانلود شد"
                            )
                        }
                    }
                }

                // Reached only after every advertisement has been processed.
                withContext(Dispatchers.Main) {
                    onComplete()
                }
            }
        } catch (e: Exception) {
            // Catches failures of the request, the HTTP status and the JSON structure, and reports
            // them on the main thread.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                // An exception without a message passes an empty string, so the toast shows only
                // its prefix.
                onError(e.message ?: "")
            }
        }
    }
}
