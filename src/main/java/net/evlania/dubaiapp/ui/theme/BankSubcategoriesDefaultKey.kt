package net.evlania.dubaiapp.ui.theme

// Default key factory: items get no explicit key.
object BankSubcategoriesDefaultKey : (Any?) -> Nothing? {
    /**
     * The argument is ignored, so every item maps to null.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
