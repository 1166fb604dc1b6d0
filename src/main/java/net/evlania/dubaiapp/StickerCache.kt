package net.evlania.dubaiapp

/** In-memory cache of sticker packs, considered fresh for 5 minutes after being set. */
internal object StickerCache {
    private const val TTL_MS = 300_000L
    @Volatile var packs: List<ChatStickerPack>? = null
    @Volatile var fetchedAtMs: Long = 0L
    /**
     * Fresh only once packs is set and under 300,000 ms old; a backward clock jump also reads as
     * fresh.
     */
    fun isFresh(): Boolean = packs != null && System.currentTimeMillis() - fetchedAtMs < TTL_MS
    fun set(p: List<ChatStickerPack>) { packs = p; fetchedAtMs = System.currentTimeMillis() }
}
