package net.evlania.dubaiapp

object StatusCache {
    var data: List<StatusUser> = emptyList()
    var lastFetch: Long = 0
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private const val TTL = 7 * 24 * 60 * 60 * 1000L  // 7 din

    /**
     * An empty list always counts as invalid, even right after a fetch.
     */
    fun isValid(): Boolean =
            data.isNotEmpty() && (System.currentTimeMillis() - lastFetch) < TTL

    fun update(list: List<StatusUser>) {
        data = list
        lastFetch = System.currentTimeMillis()
    }

    /** Incremental merge:
     *  - Naye users freshList mein hain → add karo
     *  - Existing users ka updatedAt newer hai → replace karo
     *  - Jo users freshList mein nahi (expired) → cache se nikalo */
    fun mergeChanges(freshList: List<StatusUser>) {
        if (data.isEmpty()) {
            update(freshList)
            return
        }

        val cacheMap = data.associateBy { it.mobile }.toMutableMap()

        for (user in freshList) {
            val cached = cacheMap[user.mobile]
            // Strict > keeps the cached entry when timestamps are equal.
            if (cached == null || user.updatedAt > cached.updatedAt) {
                cacheMap[user.mobile] = user // naya ya changed — replace karo
            }
            // same ya purana updatedAt = cache wala entry rehta hai
        }

        // Expired users nikalo (freshList mein jo nahi hain)
        val freshMobiles = freshList.map { it.mobile }.toSet()
        // Users missing from freshList are dropped, so an empty freshList empties the cache.
        data = cacheMap.values.filter { it.mobile in freshMobiles }

        lastFetch = System.currentTimeMillis()
    }

    /** Specific users ka cache clear karo */
    fun invalidateMobiles(staleMobiles: List<String>) {
        if (staleMobiles.isEmpty()) return
        val mobileSet = staleMobiles.toSet()
        // lastFetch is untouched, so the remaining entries keep their original expiry.
        data = data.filter { it.mobile !in mobileSet }
    }
}
