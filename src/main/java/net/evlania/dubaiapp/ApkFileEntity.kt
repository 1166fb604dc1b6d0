package net.evlania.dubaiapp

import java.util.UUID

// Downloaded APK file with its metadata
data class ApkFileEntity(
    val id: Long = 0,
    val url: String,
    val fileName: String,
    val localPath: String?,
    val iconPath: String?,
    val isDownloaded: Boolean = false,
    val timestamp: Long,
    val fileSize: Long = 0,
    val packageName: String? = null,
    val versionName: String? = null,
    val versionCode: Int = 0,
    val appName: String? = null,
    val downloadProgress: Float = 0f,
    val lastUpdateTime: Long = System.currentTimeMillis(),
    val description: String? = null,
    val minSdkVersion: Int = 0,
    val cacheKey: String = UUID.randomUUID().toString() // Unique key for caching
)
