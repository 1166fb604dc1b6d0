/*
 * Turns a per-item key function into the index-based form that lazy grid keys expect by looking up
 * items[index].
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.RecentMediaEntity

class FavoritesPickerItemKey(
    private val key: (RecentMediaEntity) -> Any,
    private val items: List<RecentMediaEntity>
) : kotlin.jvm.functions.Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
