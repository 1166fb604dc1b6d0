package net.evlania.dubaiapp.ui.theme

// Default content type: every item maps to null.
object CarSubcategoryNoKey : Function1<Any?, Nothing?> {
    /**
     * Null for every item lets all items share one reuse pool.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
