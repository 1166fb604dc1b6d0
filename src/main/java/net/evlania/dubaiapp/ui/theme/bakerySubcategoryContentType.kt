package net.evlania.dubaiapp.ui.theme

// Maps a grid index to the content type of the item at that position.
fun <T> bakerySubcategoryContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? ={ idx -> contentType(items[idx]) }
