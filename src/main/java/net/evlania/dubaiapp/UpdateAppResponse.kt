package net.evlania.dubaiapp

import com.google.gson.annotations.SerializedName

// دریافت برای آپدیت و نسخه
data class UpdateAppResponse(
    @SerializedName("appInfo") val appInfo: UpdateAppInfo
)
