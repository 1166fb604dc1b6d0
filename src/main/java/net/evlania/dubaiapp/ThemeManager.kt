package net.evlania.dubaiapp

import android.content.Context

/** The app's dark-mode choice, kept in its prefs; FavoriteAdsActivity reads and toggles it. */
class ThemeManager(context: Context) {
    private val prefs = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)

    fun isDarkMode(): Boolean = prefs.getBoolean("dark_mode", false)

    /** Flips the stored choice and returns the new one. */
    fun toggleDarkMode(): Boolean {
        val dark = !isDarkMode()
        prefs.edit().putBoolean("dark_mode", dark).apply()
        return dark
    }
}
