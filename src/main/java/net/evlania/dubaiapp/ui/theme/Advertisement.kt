/*
 * Immutable record of one advertisement: text, contact channels, optional location, cover image
 * bytes, video Uri, opening hours and upload flag.
 */
package net.evlania.dubaiapp.ui.theme

import android.net.Uri
import net.evlania.dubaiapp.shared.LatLng
import java.util.Date

/**
 * Generated equals and hashCode compare coverImage by array reference, not by content.
 */
data class Advertisement(
    val id: String,
    val title: String,
    val description: String,
    val createdAt: Date,
    val category: String,
    val adName: String,
    val address: String,
    val landline: String,
    val mobile: String,
    val whatsapp: String,
    val instagram: String,
    val website: String,
    val email: String,
    val location: LatLng?,
    val coverImage: ByteArray? = null,
    val videoUri: Uri? = null,
    val workingDays: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val isUploaded: Boolean = false
) {

}
