/*
 * Holds one pending download: the chunk and manifest paths, expected SHA-256, display name, MIME
 * type, target directory, size and an optional app-private destination. toJson writes every field
 * into one JSON string, and fromJson rebuilds the object from it.
 */
package net.evlania.dubaiapp

import android.os.Environment
import org.json.JSONObject

data class PendingChatDownload(
	val timestamp: Long,
	val chunkPath: String,
	val manifestPath: String,
	val sha256: String,
	val displayName: String,
	val mimeType: String,
	val targetDir: String, // e.g. Environment.DIRECTORY_DOWNLOADS
	val fileSize: Long,
	val appPrivateDestPath: String? = null
) {
	fun toJson(): String {
		val o = JSONObject()
		o.put("timestamp", timestamp)
		o.put("chunkPath", chunkPath)
		o.put("manifestPath", manifestPath)
		o.put("sha256", sha256)
		o.put("displayName", displayName)
		o.put("mimeType", mimeType)
		o.put("targetDir", targetDir)
		o.put("fileSize", fileSize)
		// A null destination is passed as JSONObject.NULL. fromJson's isNull check then turns it
		// back into null.
		o.put("appPrivateDestPath", appPrivateDestPath ?: JSONObject.NULL)
		return o.toString()
	}

	companion object {
		/**
		 * Returns null when the text is not valid JSON or when timestamp, chunkPath, manifestPath,
		 * sha256 or displayName is missing or mistyped. Optional keys fall back to
		 * application/octet-stream, the Downloads directory and a size of -1, and a blank
		 * destination becomes null.
		 */
		fun fromJson(json: String): PendingChatDownload? {
			return try {
				val o = JSONObject(json)
				PendingChatDownload(
					timestamp = o.getLong("timestamp"),
					chunkPath = o.getString("chunkPath"),
					manifestPath = o.getString("manifestPath"),
					sha256 = o.getString("sha256"),
					displayName = o.getString("displayName"),
					mimeType = o.optString("mimeType", "application/octet-stream"),
					targetDir = o.optString("targetDir", Environment.DIRECTORY_DOWNLOADS),
					fileSize = o.optLong("fileSize", -1L),
					appPrivateDestPath = if (o.isNull("appPrivateDestPath")) null else o.optString("appPrivateDestPath", "").takeIf { it.isNotBlank() }
				)
			} catch (e: Exception) {
				null
			}
		}
	}
}
