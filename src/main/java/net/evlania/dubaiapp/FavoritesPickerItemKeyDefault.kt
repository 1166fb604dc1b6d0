package net.evlania.dubaiapp

// Default content type for grid items: every item gets null.
object FavoritesPickerItemKeyDefault : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * The item argument is ignored, so any value, including null, is accepted.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
