package net.evlania.dubaiapp

import android.content.Context

/** The items this device has submitted, per device id and section, kept in shared preferences. */
object LocalStorageService {
    private const val PREFS = "submitted_items"

    fun removeSubmittedItem(context: Context, deviceId: String, section: String, fileName: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val key = "${deviceId}_$section"
        val items = prefs.getStringSet(key, emptySet()).orEmpty() - fileName
        prefs.edit().putStringSet(key, items).apply()
    }
}
