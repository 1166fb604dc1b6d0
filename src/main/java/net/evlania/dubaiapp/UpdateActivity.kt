/*
 * Shows the app's release list and drives its download and install, keeping every value the screen
 * shows in Compose state held on the activity, so background work only has to write a state and
 * the screen redraws. onCreate sets up the download prefs, starts fetchAppInfo and draws
 * UpdateScreen; the fetch fills appInfoState or fetchErrorState on the main thread. A release's
 * download button calls startUpdate, which runs the zip or chunked path on an IO coroutine. The
 * zip path ends in proceedWithInstallation, which pulls the APK out of the zip and passes it to
 * installApk and installApkDirect. The share button runs a separate download whose helpers reset
 * the share state when they finish.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The update screen: reads the app's release list from `/api/app-info`, downloads the chosen
 * release's APK (chunked and resumable, or the zipped build with Range resume) and hands it to the
 * installer. Started with FORCE_UPDATE by MainActivity's update check, in which case the screen
 * cannot be left with back.
 */
class UpdateActivity : ComponentActivity() {

    /**
     * The download button is enabled only in IDLE, and the progress section shows in any other
     * state.
     */
    enum class UpdateState { IDLE, CHECKING, DOWNLOADING, INSTALLING }

    /**
     * isFetchingState starts true, so the spinner shows until the first fetch reports back.
     */
    val appInfoState = mutableStateOf<UpdateAppInfo?>(null)
    val fetchErrorState = mutableStateOf<String?>(null)
    val isFetchingState = mutableStateOf(true)
    val isPaused = mutableStateOf(false)
    /**
     * Backed by a MutableState so that reads of updateState inside UpdateScreen recompose when it
     * changes.
     */
    private val updateStateHolder = mutableStateOf(UpdateState.IDLE)
    var updateState: UpdateState
        get() = updateStateHolder.value
        set(value) { updateStateHolder.value = value }
    /**
     * Set in onCreate; touching it earlier, as clearDownloadState would, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var downloadPrefs: SharedPreferences
    private var downloadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadPrefs = getSharedPreferences("apk_download_prefs", MODE_PRIVATE)
        // Missing extra means a normal update that back can leave.
        val forceUpdate = intent.getBooleanExtra("FORCE_UPDATE", false)
        fetchAppInfo()
        setContent {
            DubaiAppTheme {
                // A forced update cannot be left with back.
                BackHandler(enabled = forceUpdate) { showMessage("برای ادامه باید برنامه را به\u200cروزرسانی کنید") }
                Surface(Modifier.fillMaxSize()) { UpdateScreen(forceUpdate) }
            }
        }
    }

    private fun fetchAppInfo() {
        // Reset on every call, so the retry button replaces an old error with the spinner.
        isFetchingState.value = true
        fetchErrorState.value = null
        // lifecycleScope cancels this fetch if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A new client with 15-second connect and read timeouts is built for each fetch.
                val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build()
                val request = Request.Builder().url("${ServerConfig.getBaseUrl(this@UpdateActivity)}/api/app-info").build()
                // use closes the response on every path, including the early return.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        withContext(Dispatchers.Main) { showFetchHttpError(response) }
                        // Leaves only the use block; nothing follows it in the coroutine.
                        return@use
                    }
                    // A missing body is parsed as an empty JSON object instead of failing on null.
                    val appResponse = Gson().fromJson(response.body?.string() ?: "{}", UpdateAppResponse::class.java)
                    withContext(Dispatchers.Main) { applyFetchedAppInfo(appResponse) }
                }
            } catch (e: Exception) {
                // Timeouts, network errors and JSON errors all end here and are shown on the main
                // thread.
                Log.e("UpdateAPK", "fetch app info failed: ${e.message}")
                withContext(Dispatchers.Main) { showFetchException(e) }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun UpdateScreen(forceUpdate: Boolean) {
        val context = LocalContext.current
        val info = appInfoState.value
        // Written only through onProgressUpdate, which the download code calls with a percent and
        // a status text.
        var progress by remember { mutableIntStateOf(0) }
        var status by remember { mutableStateOf("") }
        // One share state for the whole screen, so while any release is being prepared every share
        // button is disabled.
        val isPreparingShare = remember { mutableStateOf(false) }
        val shareProgressText = remember { mutableStateOf("") }
        val onProgressUpdate: (Int, String) -> Unit = { p, s -> progress = p; status = s }

        Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState())) {
            Text("به\u200cروزرسانی برنامه")
            if (forceUpdate) Text("این به\u200cروزرسانی اجباری است")
            Spacer(Modifier.height(12.dp))
            // Order matters: a running fetch hides an old error, and an error hides stale info.
            when {
                isFetchingState.value -> CircularProgressIndicator()
                fetchErrorState.value != null -> {
                    Text(fetchErrorState.value!!)
                    Button(onClick = { fetchAppInfo() }) { Text("تلاش مجدد") }
                }
                info != null -> {
                    Text(info.name)
                    Text("نسخه فعلی: ${info.currentVersion}")
                    // A null release list draws no rows.
                    info.releasedFiles.orEmpty().forEach { release ->
                        Spacer(Modifier.height(12.dp))
                        Text("نسخه ${release.version} - ${release.releaseDate?.fa.orEmpty()} - ${release.fileSize}")
                        release.changeLog?.fa.orEmpty().forEach { Text("• $it") }
                        Row {
                            // Disabled outside IDLE, so taps during a download or install cannot
                            // start a second job.
                            Button(
                                enabled = updateState == UpdateState.IDLE,
                                onClick = { startUpdate(release, onProgressUpdate) }
                            ) { Text("دانلود و نصب ${release.version}") }
                            Spacer(Modifier.width(8.dp))
                            OutlinedButton(
                                enabled = !isPreparingShare.value,
                                onClick = {
                                    isPreparingShare.value = true
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        shareApkDownload(release, context, info, shareProgressText, isPreparingShare)
                                    }
                                }
                            ) { Text(if (isPreparingShare.value) shareProgressText.value.ifEmpty { "..." } else "اشتراک") }
                        }
                    }
                }
            }
            // Stays visible after the state returns to IDLE while progress is above zero.
            if (updateState != UpdateState.IDLE || progress > 0) {
                Spacer(Modifier.height(12.dp))
                // Progress is a 0–100 percent, so 45 becomes 0.45 of the bar.
                LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
                Text("$progress% $status")
                if (updateState == UpdateState.DOWNLOADING) {
                    // Flips isPaused; the label follows the flag.
                    OutlinedButton(onClick = { isPaused.value = !isPaused.value }) {
                        Text(if (isPaused.value) "ادامه" else "توقف")
                    }
                }
            }
        }
    }

    /** Downloads the release: the zipped build when the server gives one, else the APK in chunks. */
    private fun startUpdate(release: UpdateReleaseFile, onProgressUpdate: (Int, String) -> Unit) {
        // Set before launching so the download button disables at once; a pause left from an
        // earlier run is cleared.
        updateState = UpdateState.DOWNLOADING
        isPaused.value = false
        downloadJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                val zipUrl = release.downloadUrlZip
                // A null or blank zip URL falls back to the chunked download by fileName.
                if (!zipUrl.isNullOrBlank()) {
                    downloadZipAndInstallApkWithResume(this@UpdateActivity, release.version, zipUrl, onProgressUpdate)
                } else {
                    downloadApkChunkedAndInstall(release.fileName, release.version, onProgressUpdate)
                }
            } catch (e: Exception) {
                // Any failure of either path is reported on the main thread with the same progress
                // callback.
                withContext(Dispatchers.Main) { updateCheckError(this@UpdateActivity, e, onProgressUpdate) }
            }
        }
    }

    fun showError(message: String) {
        Log.e("UpdateAPK", message)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun clearDownloadState() {
        // Removes every key in apk_download_prefs, not just one download's.
        downloadPrefs.edit().clear().apply()
    }

    fun calculateMD5(file: File): String {
        // Reads the file in 8 KB blocks, so large APKs are not loaded whole.
        val md = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            var read: Int
            while (input.read(buffer).also { read = it } != -1) md.update(buffer, 0, read)
        }
        // Two lowercase hex digits per byte, so byte 0x0a becomes "0a" and the digest is 32
        // characters.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** Unzips the downloaded build from Downloads and installs the APK inside it. */
    suspend fun proceedWithInstallation(fileName: String, version: String, onProgressUpdate: (Int, String) -> Unit) {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val zipFile = File(downloadsDir, fileName)
        // Emptied and recreated so files from an earlier attempt at the same version cannot be
        // taken for this one.
        val extractDir = File(cacheDir, "update_$version").apply { deleteRecursively(); mkdirs() }
        var apkFile: File? = null
        ZipInputStream(FileInputStream(zipFile)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Folders are dropped, so "build/app-release.apk" is written as "app-release.apk".
                val name = entry.name.substringAfterLast('/')
                if (!entry.isDirectory && name.endsWith(".apk")) {
                    val out = File(extractDir, name)
                    out.outputStream().use { zip.copyTo(it) }
                    // If the zip holds several APKs, all are written and the last one is
                    // installed.
                    apkFile = out
                }
                entry = zip.nextEntry
            }
        }
        withContext(Dispatchers.Main) {
            // Copied to a val because apkFile is a captured var and cannot be smart-cast.
            val apk = apkFile
            if (apk == null) downloadFailed(this@UpdateActivity, onProgressUpdate)
            else finishInstallation(onProgressUpdate, apk, zipFile, extractDir)
        }
    }

    /** Installs the APK taken out of the zip, then removes the zip and the extract folder. */
    fun installApk(apkFile: File, zipFile: File, extractDir: File) {
        // The installer is launched first; the zip and extract folder are deleted after, while the
        // copy under filesDir stays.
        installApkDirect(apkFile)
        zipFile.delete()
        extractDir.deleteRecursively()
    }

    /** Hands the APK to the system installer, from a copy under the app's files that its FileProvider serves. */
    fun installApkDirect(apkFile: File) {
        updateState = UpdateState.INSTALLING
        // The copy goes to filesDir/downloads/apk under the APK's own name, replacing any earlier
        // one.
        val installed = File(File(filesDir, "downloads/apk").apply { mkdirs() }, apkFile.name)
        // Skips the copy when the APK already sits there, so a file is never copied onto itself.
        if (installed.absolutePath != apkFile.absolutePath) apkFile.copyTo(installed, overwrite = true)
        // FileProvider needs this authority and a path covering filesDir/downloads/apk declared
        // for the app.
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", installed)
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK starts it as
            // its own task.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        // Back to IDLE as soon as the installer is launched, not when installation finishes.
        updateState = UpdateState.IDLE
    }
}

/** Opens the share sheet for a prepared APK and clears the preparing state. */
internal fun launchShareSheet(
    context: Context, shareIntent: Intent,
    isPreparingShare: MutableState<Boolean>, shareProgressText: MutableState<String>
) {
    // Cleared before the chooser opens, so the share button is enabled again when the user
    // returns.
    isPreparingShare.value = false
    shareProgressText.value = ""
    context.startActivity(Intent.createChooser(shareIntent, "اشتراک\u200cگذاری").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Shows a failed share download and clears the preparing state. */
internal fun showDownloadError(
    context: Context, e: Exception,
    isPreparingShare: MutableState<Boolean>, shareProgressText: MutableState<String>
) {
    // Same reset as a successful share, so a failure does not leave the share buttons disabled.
    isPreparingShare.value = false
    shareProgressText.value = ""
    Toast.makeText(context, "خطا در دانلود: ${e.message}", Toast.LENGTH_LONG).show()
}

/** The first progress report of a chunked APK download. */
internal fun reportStartingProgress(onProgressUpdate: (Int, String) -> Unit) {
    // Puts the bar at 0 and shows the starting text before any chunk arrives.
    onProgressUpdate(0, "شروع دانلود")
}
