package net.evlania.dubaiapp.whiteboard

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * SharedPreferences persistence for the whiteboard settings: the colour of the pen,
 * the pen thickness and the eraser size. Defaults are a white pen of size 4 and an
 * eraser of size 24.
 */
object WhiteboardPrefs {
    /**
     * These names are persisted; renaming one resets saved settings to defaults.
     */
    private const val NAME = "whiteboard_settings"
    private const val KEY_PEN_COLOR = "pen_color"
    private const val KEY_PEN_SIZE = "pen_size"
    private const val KEY_ERASER_SIZE = "eraser_size"

    data class Settings(
        val penColorArgb: Int,
        val penSize: Float,
        val eraserSize: Float
    )

    private val DEFAULTS = Settings(
        penColorArgb = Color.White.toArgb(),
        penSize = 4f,
        eraserSize = 24f
    )

    /**
     * A missing key falls back to its default, but a key stored with another type throws
     * ClassCastException.
     */
    fun load(context: Context): Settings {
        val prefs = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return Settings(
            penColorArgb = prefs.getInt(KEY_PEN_COLOR, DEFAULTS.penColorArgb),
            penSize = prefs.getFloat(KEY_PEN_SIZE, DEFAULTS.penSize),
            eraserSize = prefs.getFloat(KEY_ERASER_SIZE, DEFAULTS.eraserSize)
        )
    }

    fun save(context: Context, settings: Settings) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // later load sees the new values.
        context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
            .putInt(KEY_PEN_COLOR, settings.penColorArgb)
            .putFloat(KEY_PEN_SIZE, settings.penSize)
            .putFloat(KEY_ERASER_SIZE, settings.eraserSize)
            .apply()
    }
}
