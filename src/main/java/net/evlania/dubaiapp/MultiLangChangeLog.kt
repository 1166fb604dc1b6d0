/*
 * Holds change-log lines per language, which Gson reads from keys fa, en and ar.
 */
package net.evlania.dubaiapp

import com.google.gson.annotations.SerializedName

data class MultiLangChangeLog(
    @SerializedName("fa") val fa: List<String> = emptyList(),
    @SerializedName("en") val en: List<String> = emptyList(),
    @SerializedName("ar") val ar: List<String> = emptyList()
)
