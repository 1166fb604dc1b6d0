/*
 * Parcelable song record; addedDate defaults to empty when not supplied.
 */
package net.evlania.dubaiapp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SongInfo(
    val title: String,
    val artist: String,
    val filePath: String,
    val addedDate: String = ""
) : Parcelable
