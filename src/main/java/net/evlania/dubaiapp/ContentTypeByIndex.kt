/*
 * Adapts an item-based content-type lambda into an index lookup over items.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

private class ContentTypeByIndex(
    private val contentType: (item: Any) -> Any?,
    private val items: List<FavoriteMusicEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
