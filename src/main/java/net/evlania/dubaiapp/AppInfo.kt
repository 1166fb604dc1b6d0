package net.evlania.dubaiapp

import com.google.gson.annotations.SerializedName

// Data classes
data class AppInfo(
    val id: String = "",
    val slug: String = "",
    @SerializedName("app_name")
    val appName: String = "",
    val description: String = "",
    @SerializedName("download_link")
    val downloadLink: String = "",
    val category: String = "",
    @SerializedName("icon_url")
    val iconUrl: String = ""
)
