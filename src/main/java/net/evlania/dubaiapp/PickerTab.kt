/*
 * Defines picker tabs, each pairing a display label with a MediaType; only ALL has a null type.
 */
package net.evlania.dubaiapp

enum class PickerTab(val label: String, val type: MediaType?) {
    ALL("همه", null),
    IMAGES("تصاویر", MediaType.IMAGE),
    VIDEOS("ویدیو", MediaType.VIDEO),
    AUDIO("صوتی", MediaType.AUDIO),
    FILES("فایل", MediaType.FILE)
}
