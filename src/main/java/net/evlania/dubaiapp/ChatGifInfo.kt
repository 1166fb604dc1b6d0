package net.evlania.dubaiapp

/** اطلاعات یک GIF در چت. */
data class ChatGifInfo(
    val id: String,
    /** URL خود gif */
    val url: String,
    /** URL پیش‌نمایش */
    val previewUrl: String,
    val width: Int,
    val height: Int,
)
