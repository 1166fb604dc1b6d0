package net.evlania.dubaiapp

/**
 * Key of the item at an index, taken from the item's key function.
 */
class GifPickerItemsKeyFn(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>
) : (Int) -> Any?
{
    /**
     * i must be a valid index into items, or the lookup throws.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
