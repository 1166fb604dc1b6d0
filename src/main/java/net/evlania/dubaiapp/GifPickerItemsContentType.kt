package net.evlania.dubaiapp

/**
 * Content type of the item at an index, taken from the item's content type function.
 */
class GifPickerItemsContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>
) : (Int) -> Any?
{
    /**
     * Calls contentType on items[i]; an out-of-range i throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
