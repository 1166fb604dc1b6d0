/*
 * Adapts a per-item content-type function to the index-based form a lazy grid asks for by looking
 * up items[index].
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.RecentMediaEntity

class FavoritesPickerItemContentType(
    private val contentType: (RecentMediaEntity) -> Any?,
    private val items: List<RecentMediaEntity>
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
