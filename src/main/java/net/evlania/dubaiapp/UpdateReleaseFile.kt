/*
 * Gson model of one released build, with its version, multi-language date and changelog, file
 * size, required Android version and force-update flag.
 */
package net.evlania.dubaiapp

import com.google.gson.annotations.SerializedName

data class UpdateReleaseFile(
    @SerializedName("fileName") val fileName: String,
    @SerializedName("version") val version: String,
    @SerializedName("releaseDate") val releaseDate: MultiLangDate,
    @SerializedName("releaseTime") val releaseTime: String,
    @SerializedName("fileSize") val fileSize: String,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("downloadUrlZip") val downloadUrlZip: String? = null,
    @SerializedName("requiredAndroidVersion") val requiredAndroidVersion: String,
    @SerializedName("changeLog") val changeLog: MultiLangChangeLog,
    @SerializedName("isForceUpdate") val isForceUpdate: Boolean
)
