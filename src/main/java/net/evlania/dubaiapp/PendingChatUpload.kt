/*
 * Holds one queued chat media upload as an immutable record and converts it to and from a JSON
 * string, so it can be stored as text and rebuilt later. toJson writes each field under a key
 * equal to its property name, and fromJson reads the same keys back, filling defaults for optional
 * keys that are absent.
 */
package net.evlania.dubaiapp

import org.json.JSONObject

data class PendingChatUpload(
    val timestamp: Long,
    val uriString: String,
    val displayName: String,
    val mimeType: String,
    val senderUsername: String,
    val senderMobile: String,
    val receiverUsername: String,
    val receiverMobile: String,
    val isVideoNote: Boolean,
    val caption: String,
    val downloadUrl: String,
    val localFilePath: String?,
    val sendAsPhoto: Boolean = false,
    val viewOnce: Boolean = false,
    val viewOnceKey: String = "",
    val viewOnceIv: String = ""
) {
    /** Serialize this queued chat upload to a JSON string using org.json.JSONObject. */
    fun toJson(): String {
        val obj = JSONObject()
        obj.put("timestamp", timestamp)
        obj.put("uriString", uriString)
        obj.put("displayName", displayName)
        obj.put("mimeType", mimeType)
        obj.put("senderUsername", senderUsername)
        obj.put("senderMobile", senderMobile)
        obj.put("receiverUsername", receiverUsername)
        obj.put("receiverMobile", receiverMobile)
        obj.put("isVideoNote", isVideoNote)
        obj.put("caption", caption)
        obj.put("downloadUrl", downloadUrl)
        // A null path is written as JSON null rather than left out, so the key is always present
        // in the output.
        obj.put("localFilePath", localFilePath ?: JSONObject.NULL)
        obj.put("sendAsPhoto", sendAsPhoto)
        obj.put("viewOnce", viewOnce)
        obj.put("viewOnceKey", viewOnceKey)
        obj.put("viewOnceIv", viewOnceIv)
        return obj.toString()
    }

    companion object {
        /** Deserialize a PendingChatUpload from a JSON string. Returns null on any parse error. */
        fun fromJson(json: String): PendingChatUpload? {
            return try {
                // Malformed text throws here. getLong and getString below also throw when
                // timestamp, uriString, displayName or mimeType is missing, and the catch turns
                // each of these into a null result.
                val obj = JSONObject(json)
                // Every other field falls back to an empty string or false, so JSON without the
                // photo or view-once keys still loads. localFilePath becomes null for a JSON null,
                // a missing key or a blank string, so a path saved as "" comes back as null.
                PendingChatUpload(
                    timestamp = obj.getLong("timestamp"),
                    uriString = obj.getString("uriString"),
                    displayName = obj.getString("displayName"),
                    mimeType = obj.getString("mimeType"),
                    senderUsername = obj.optString("senderUsername", ""),
                    senderMobile = obj.optString("senderMobile", ""),
                    receiverUsername = obj.optString("receiverUsername", ""),
                    receiverMobile = obj.optString("receiverMobile", ""),
                    isVideoNote = obj.optBoolean("isVideoNote", false),
                    caption = obj.optString("caption", ""),
                    downloadUrl = obj.optString("downloadUrl", ""),
                    localFilePath = obj.let { o ->
                        if (o.isNull("localFilePath")) null
                        else o.optString("localFilePath", "").takeIf { it.isNotBlank() }
                    },
                    sendAsPhoto = obj.optBoolean("sendAsPhoto", false),
                    viewOnce = obj.optBoolean("viewOnce", false),
                    viewOnceKey = obj.optString("viewOnceKey", ""),
                    viewOnceIv = obj.optString("viewOnceIv", "")
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
