/*
 * Gson model of an app's update metadata: its name, current version and released files.
 */
package net.evlania.dubaiapp

import com.google.gson.annotations.SerializedName

data class UpdateAppInfo(
    @SerializedName("name") val name: String,
    @SerializedName("currentVersion") val currentVersion: String,
    @SerializedName("releasedFiles") val releasedFiles: List<UpdateReleaseFile>
)
