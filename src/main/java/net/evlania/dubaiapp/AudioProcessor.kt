/*
 * Converts audio files to and from text: the raw bytes are Base64-encoded behind an "audio/"
 * prefix, and decoding writes them back to a file.
 */
package net.evlania.dubaiapp

import android.util.Base64
import android.util.Log
import java.io.File

object AudioProcessor {
    fun processAndEncodeAudio(audioFile: File): String {
        try {
            val bytes = audioFile.readBytes()
            val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
            return "audio/$base64"
        } catch (e: Exception) {
            Log.e("AudioProcessor", "خطا در تبدیل فایل صوتی به base64", e)
            // Any read or encode failure produces an empty string instead of throwing.
            return ""
        }
    }

    fun decodeAudioToFile(content: String, outputFile: File): Boolean {
        try {
            // Drops six characters without checking that they are the prefix. Input shorter than
            // six characters throws, and the method returns false.
            val base64Data = content.substring(6) // حذف پیشوند audio/
            val bytes = Base64.decode(base64Data, Base64.DEFAULT)
            outputFile.outputStream().use { it.write(bytes) }
            return true
        } catch (e: Exception) {
            Log.e("AudioProcessor", "خطا در تبدیل base64 به فایل صوتی", e)
            return false
        }
    }
}
