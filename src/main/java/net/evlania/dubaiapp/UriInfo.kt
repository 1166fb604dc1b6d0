package net.evlania.dubaiapp

// اطلاعات هر فایل از Uri
private data class UriInfo(
    val displayName: String,
    val sizeBytes: Long,
    val mimeType: String?,
    val type: MediaType
)
