/*
 * Holds the outcome of a chunked chat file upload: the file's size, SHA-256 hash and chunk layout,
 * plus the server manifest's path and name.
 */
package net.evlania.dubaiapp.network

data class ChatChunkedUploadResult(
    val filePath: String,
    val fileSize: Long,
    val sha256: String,
    val chunkSize: Long,
    val totalChunks: Int,
    val chunkPath: String,
    val manifestPath: String,
    val manifestFileName: String,
    val fileToken: String = "",

    // نام کاربری ارسال‌کننده
    val publisherUsername: String = ""
)
