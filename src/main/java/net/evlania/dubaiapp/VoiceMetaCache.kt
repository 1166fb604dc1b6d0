package net.evlania.dubaiapp

import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe cache of voice message metadata, keyed by URL.
 */
object VoiceMetaCache {
    private val cache = ConcurrentHashMap<String, VoiceMessageEntity>()

    fun get(url: String): VoiceMessageEntity? = cache[url]

    /**
     * Putting the same URL again replaces the stored entity rather than merging its fields.
     */
    fun put(url: String, entity: VoiceMessageEntity) {
        cache[url] = entity
    }

    fun invalidate(url: String) {
        cache.remove(url)
    }
}
