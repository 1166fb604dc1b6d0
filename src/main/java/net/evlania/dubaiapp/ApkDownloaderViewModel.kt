/*
 * Downloads an APK from a URL into app-private storage, reports its progress through a single
 * StateFlow, and records the result through the DAO and the cache manager. loadApkInfo restores
 * the state for a URL by checking the cache first and then the database, and it resets records
 * whose file is gone. downloadApk checks the host, then streams the bytes on the IO dispatcher for
 * as long as isDownloading stays true. processApkFile then extracts the app icon, stores the
 * entity and marks the state as downloaded. cancelDownload only clears isDownloading; the copy
 * loop and the check after the download read that flag to stop and delete the partial file.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.channels.Channels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

class ApkDownloaderViewModel(application: Application) : AndroidViewModel(application) {

    private val context = application
    private val db = AppDatabase.getInstance(application)
    private val apkDao = db.apkFileDao()
    /**
     * The cache manager wraps the same DAO and is checked before it in loadApkInfo; its entries
     * carry the icon bitmap alongside the entity.
     */
    private val cacheManager = ApkCacheManager(apkDao)

    /**
     * Every change goes through copy or update on this flow, so any field not named in a change
     * keeps its previous value; for example, an old error stays until it is replaced.
     */
    private val _uiState = MutableStateFlow(ApkUiState())
    val uiState: StateFlow<ApkUiState> = _uiState.asStateFlow()

    data class ApkUiState(
        val isDownloading: Boolean = false,
        val isDownloaded: Boolean = false,
        val downloadProgress: Float = 0f,
        val apkFile: File? = null,
        val apkName: String = "",
        val apkSize: Long = 0L,
        val apkEntity: ApkFileEntity? = null,
        val appIcon: Bitmap? = null,
        val error: String? = null
    )

    fun loadApkInfo(url: String, timestamp: Long) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // A cache hit ends the lookup here, so the database is read only on a miss;
                    // the return leaves the withContext block, not the coroutine.
                    cacheManager.getFromCache(url)?.let { cached ->
                        updateUiState(cached)
                        return@withContext
                    }

                    // Only rows marked downloaded with a non-null path are restored; any other row
                    // leaves the state untouched.
                    apkDao.getApk(url)?.let { dbApk ->
                        if (dbApk.isDownloaded && dbApk.localPath != null) {
                            handleExistingApk(dbApk)
                        }
                    }
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    error = "Error loading APK info: ${e.message}"
                )
                Log.e("ApkDownloader", "Error loading APK info: ${e.message}")
            }
        }
    }

    private suspend fun updateUiState(cached: ApkCache.ApkCacheEntry) {
        val apkEntity = cached.apkInfo
        if (apkEntity.isDownloaded) {
            val file = File(apkEntity.localPath!!)
            // If the file was deleted outside this code, the row is reset to not downloaded and
            // the cache is cleared, so the next loadApkInfo falls through to the database.
            if (file.exists()) {
                _uiState.value = _uiState.value.copy(
                    isDownloaded = true,
                    apkFile = file,
                    apkName = apkEntity.fileName,
                    apkSize = apkEntity.fileSize,
                    apkEntity = apkEntity,
                    appIcon = cached.icon
                )
            } else {
                apkDao.updateDownloadInfo(apkEntity.url, false, null, null)
                cacheManager.clearCache()
            }
        }
    }

    private suspend fun handleExistingApk(dbEntity: ApkFileEntity) {
        val file = File(dbEntity.localPath!!)
        if (file.exists()) {
            // The icon is optional: a null iconPath or a deleted icon file gives a null bitmap,
            // and the state still becomes downloaded.
            val bitmap = dbEntity.iconPath?.let { path ->
                if (File(path).exists()) BitmapFactory.decodeFile(path) else null
            }
            // Fills the cache so that a later loadApkInfo for this URL is answered from it.
            cacheManager.updateApkInfo(dbEntity, bitmap)

            _uiState.value = _uiState.value.copy(
                isDownloaded = true,
                apkFile = file,
                apkName = dbEntity.fileName,
                apkSize = dbEntity.fileSize,
                apkEntity = dbEntity,
                appIcon = bitmap
            )
        } else {
            // The file is gone, so the row is marked not downloaded with null path fields, and the
            // UI state is left unchanged.
            apkDao.updateDownloadInfo(dbEntity.url, false, null, null)
        }
    }

    fun downloadApk(url: String, timestamp: Long) {
        // A second call while a download is running is ignored.
        if (_uiState.value.isDownloading) return

        // The host check runs before any coroutine starts; a rejected URL only sets the error text
        // and leaves the other fields as they were.
        if (!TrustedHosts.isTrustedUrl(context, url)) {
            Log.w("ApkDownloader", "APK download blocked — untrusted host: $url")
            _uiState.value = _uiState.value.copy(
                isDownloading = false,
                error = "این فایل از منبعِ نامعتبر است و قابلِ نصب نیست."
            )
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isDownloading = true)

            try {
                withContext(Dispatchers.IO) {
                    val fileName = url.substringAfterLast("/")
                    val dir = File(context.filesDir, "downloads/apk").apply { mkdirs() }
                    val file = File(dir, fileName)

                    downloadFile(url, file)
                    // If isDownloading is false once the loop ends, cancelDownload ran, so the
                    // partial file is deleted and no entity is written.
                    if (!_uiState.value.isDownloading) {
                        file.delete()
                        return@withContext
                    }
                    processApkFile(url, file, fileName, timestamp)
                }
            } catch (e: Exception) {
                // Resetting isDownloading lets downloadApk be called again after a failure to
                // connect, read or write.
                _uiState.value = _uiState.value.copy(
                    isDownloading = false,
                    error = "Error downloading: ${e.message}"
                )
            }
        }
    }

    private suspend fun downloadFile(url: String, file: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Timeouts are in milliseconds: 10 s to connect and 30 s between reads.
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        // Asking for identity encoding keeps contentLength equal to the number of bytes written,
        // so the progress ratio stays meaningful.
        connection.setRequestProperty("Accept-Encoding", "identity")
        connection.doInput = true

        // contentLength is -1 when the server sends no length; apkSize then stays 0 until the end
        // fills it in from the bytes read.
        val totalBytes = connection.contentLength.toLong()
        _uiState.update { it.copy(apkSize = if (totalBytes > 0) totalBytes else 0L) }

        val buffer = ByteBuffer.allocate(8192)

        var totalBytesRead = 0L

        try {
            Channels.newChannel(connection.inputStream).use { readableByteChannel ->
                FileOutputStream(file).channel.use { fileChannel ->
                    // Stops early when the download is cancelled
                    while (_uiState.value.isDownloading) {
                        // clear before the read and flip before the write switch the buffer
                        // between fill and drain; without the flip, the write would send the
                        // unused tail instead of the data just read.
                        buffer.clear()
                        val bytesRead = readableByteChannel.read(buffer)

                        // read returns -1 at the end of the stream; a zero-byte read is also
                        // treated as the end.
                        if (bytesRead <= 0) break

                        buffer.flip()
                        fileChannel.write(buffer)

                        totalBytesRead += bytesRead

                        if (totalBytes > 0) {
                            // For example, 4096 bytes read of 8192 gives a progress of 0.5.
                            val progress = totalBytesRead.toFloat() / totalBytes
                            _uiState.update { it.copy(downloadProgress = progress) }
                        } else {
                            // Unknown total size
                            _uiState.update { it.copy(downloadProgress = 0.5f) }
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }

        // This fills apkSize only when the header gave no length; for example, 1,200,000 bytes
        // read with no header gives 1200000.
        _uiState.update { if (it.apkSize == 0L) it.copy(apkSize = totalBytesRead) else it }
    }

    private suspend fun processApkFile(
        url: String,
        file: File,
        fileName: String,
        timestamp: Long
    ) {
        var bitmap: Bitmap? = null
        var iconPath: String? = null

        try {
            // Parses the archive without installing it; the result is null if the file is not a
            // readable package.
            val packageInfo = context.packageManager.getPackageArchiveInfo(
                file.absolutePath,
                PackageManager.GET_META_DATA
            )

            packageInfo?.applicationInfo?.apply {
                // Pointing both source dirs at the file lets loadIcon resolve resources from the
                // archive instead of from an installed package.
                sourceDir = file.absolutePath
                publicSourceDir = file.absolutePath

                val drawable = loadIcon(context.packageManager)
                // Drawing at the intrinsic size onto an ARGB canvas turns any drawable type into a
                // Bitmap that can be cached and saved.
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)

                iconPath = saveApkIcon(bitmap!!)
            }
        } catch (e: Exception) {
            Log.e("ApkDownloader", "Error extracting icon: ${e.message}")
            // Any failure during extraction leaves no icon, but the download still counts as
            // complete.
            bitmap = null
            iconPath = null
        }

        val apkEntity = ApkFileEntity(
            url = url,
            fileName = fileName,
            localPath = file.absolutePath,
            iconPath = iconPath,
            isDownloaded = true,
            timestamp = timestamp,
            fileSize = file.length()
        )

        // The row is written before the cache and the state change, so a restore after this point
        // finds it.
        apkDao.insertApk(apkEntity)
        cacheManager.updateApkInfo(apkEntity, bitmap)

        _uiState.value = _uiState.value.copy(
            isDownloading = false,
            isDownloaded = true,
            apkFile = file,
            apkName = fileName,
            apkEntity = apkEntity,
            appIcon = bitmap
        )
    }

    private fun saveApkIcon(bitmap: Bitmap): String? {
        return try {
            val iconsDir = File(context.filesDir, "apk_icons")
            iconsDir.mkdirs()
            // A timestamped name gives each save a new file, so icons from earlier downloads are
            // not overwritten.
            val iconFile = File(iconsDir, "icon_${System.currentTimeMillis()}.png")

            FileOutputStream(iconFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            iconFile.absolutePath
        } catch (e: Exception) {
            Log.e("ApkDownloader", "Error saving icon: ${e.message}")
            null
        }
    }

    fun cancelDownload() {
        // This only flips the flag; the running loop sees it on its next pass, and downloadApk
        // then deletes the partial file.
        _uiState.value = _uiState.value.copy(isDownloading = false)
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled when onCleared runs, so a separate IO scope lets
        // clearCache run after the ViewModel is gone.
        CoroutineScope(Dispatchers.IO).launch {
            cacheManager.clearCache()
        }
    }
}
