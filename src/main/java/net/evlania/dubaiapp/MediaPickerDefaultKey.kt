package net.evlania.dubaiapp

// Default content type for grid items: none.
object MediaPickerDefaultKey : (MediaItem) -> Any? {
    /**
     * Null for every item puts all cells in one content-type group.
     */
    override fun invoke(item: MediaItem): Nothing? = null
}
