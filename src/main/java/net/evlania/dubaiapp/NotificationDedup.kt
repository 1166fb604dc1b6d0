package net.evlania.dubaiapp

import android.content.Context
import java.util.LinkedHashSet

/**
 * Remembers the ids of notifications already shown, so that a repeated
 * delivery with the same id returns true and the caller can drop it.
 */
object NotificationDedup {
    private const val PREF = "notif_dedup"
    private const val KEY = "shown_ids"
    private const val MAX = 200

    @Synchronized
    fun alreadyShownThenMark(context: Context, id: String?): Boolean {
        // Ids that are null or empty are never stored and always count as new.
        if (id.isNullOrEmpty()) return false
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // Copied into a new set, because the set from getStringSet must not be modified in place.
        val shown = LinkedHashSet(prefs.getStringSet(KEY, emptySet()) ?: emptySet())
        if (shown.contains(id)) return true
        shown.add(id)
        // Bound the set so it never grows without limit.
        while (shown.size > MAX) shown.remove(shown.iterator().next())
        prefs.edit().putStringSet(KEY, shown).apply()
        return false
    }
}
