/*
 * Keeps a process-wide, lock-guarded record of in-progress file transfers per key: an absolute
 * expiry time plus a Meta record. upsert sets both, bump extends only keys that already have meta,
 * activeForChat lists unexpired entries for one chat, and pruneExpired drops expired keys and
 * reports the affected chats.
 */
package net.evlania.dubaiapp

/**
 * キーごとの「送受信中」TTL & メタ情報を一括管理。
 * - ttlMs: このミリ秒後に期限切れ
 */
object FileTransferIndicators {

    data class Meta(
        val chatKey: String,
        val senderMobile: String,   // sender
        val senderName: String,
        val fileName: String,
        val mimeType: String,
        val isVideoNote: Boolean
    )

    /**
     * Both maps are read and written only under this lock, so a key's expiry and meta change
     * together.
     */
    private val lock = Any()
    private val activeUntil: MutableMap<String, Long> = mutableMapOf() // key -> expireAt
    private val metaMap: MutableMap<String, Meta> = mutableMapOf()     // key -> meta

    fun upsert(key: String, ttlMs: Long, m: Meta) {
        synchronized(lock) {
            activeUntil[key] = System.currentTimeMillis() + ttlMs
            metaMap[key] = m
        }
    }

    /** 既存key向けにTTLだけ延長（無ければ -> false） */
    fun bump(key: String, ttlMs: Long): Boolean {
        synchronized(lock) {
            // The check is against metaMap, so a removed or pruned key cannot be revived without
            // new meta.
            if (!metaMap.containsKey(key)) return false
            activeUntil[key] = System.currentTimeMillis() + ttlMs
            return true
        }
    }

    /** keyを削除し、削除したメタのchatKeyを返す */
    fun remove(key: String): String? {
        synchronized(lock) {
            activeUntil.remove(key)
            return metaMap.remove(key)?.chatKey
        }
    }

    fun metaFor(key: String): Meta? = synchronized(lock) { metaMap[key] }

    /** 指定チャットキーでアクティブなもの一覧（期限切れは除外） */
    fun activeForChat(chatKey: String): List<Meta> {
        // now is read before taking the lock, so an entry that expires while waiting still counts
        // as active.
        val now = System.currentTimeMillis()
        synchronized(lock) {
            return activeUntil.entries
                .filter { now < it.value && metaMap[it.key]?.chatKey == chatKey }
                .mapNotNull { metaMap[it.key] }
                .toList()
        }
    }

    /** 全体で期限切れを掃除し、変更があったchatKeyの集合を返す */
    fun pruneExpired(): Set<String> {
        val now = System.currentTimeMillis()
        val changed = mutableSetOf<String>()
        synchronized(lock) {
            val it = activeUntil.entries.iterator()
            while (it.hasNext()) {
                val e = it.next()
                // An entry whose expiry equals now is pruned, matching activeForChat, which treats
                // it as inactive.
                if (e.value <= now) {
                    val meta = metaMap.remove(e.key)
                    // The set holds each chatKey once, even if several of its keys expired.
                    if (meta != null) changed += meta.chatKey
                    it.remove()
                }
            }
        }
        return changed
    }
}
