package net.evlania.dubaiapp

import android.content.SharedPreferences

/** Sets up the equalizer if it is enabled in the preferences. */
internal class EqualizerSetupRoutine(
    private val eqPrefs: SharedPreferences,
    private val activity: PlayerActivity
) {
    fun run() {
        val eqEnabled = eqPrefs.getBoolean("eq_enabled", false)
        // Does nothing when disabled or when musicService is null.
        if (eqEnabled) activity.musicService?.setupEqualizer()
    }
}
