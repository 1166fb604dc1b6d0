package net.evlania.dubaiapp

internal class ItemContentType(private val items: List<NewsItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index] // Element is looked up; content type is always null
        return null
    }
}
