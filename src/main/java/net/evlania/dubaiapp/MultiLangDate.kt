/*
 * Holds one date string per language, read from keys fa, en and ar.
 */
package net.evlania.dubaiapp

import com.google.gson.annotations.SerializedName

data class MultiLangDate(
    @SerializedName("fa") val fa: String = "",
    @SerializedName("en") val en: String = "",
    @SerializedName("ar") val ar: String = ""
)
