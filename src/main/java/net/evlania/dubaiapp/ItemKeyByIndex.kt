/*
 * Adapts an item-based key lambda into an index lookup over items.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

private class ItemKeyByIndex(
    private val key: (item: Any) -> Any,
    private val items: List<FavoriteMusicEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
