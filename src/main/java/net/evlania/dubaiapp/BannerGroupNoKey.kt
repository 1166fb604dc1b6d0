package net.evlania.dubaiapp

/**
 * Default content type for the banner list: every item yields null.
 */
object BannerGroupNoKey : (Any?) -> Any? {
    /**
     * Every item gets the same null, so items never differ by this value.
     */
    override fun invoke(item: Any?): Any? = null
}
