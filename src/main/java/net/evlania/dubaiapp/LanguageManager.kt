package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import java.util.Locale

/**
 * The language the user picked (language_prefs / current_language, as LocalizationManager keeps
 * it), the locale set from it, strings read in it, and the font Arabic text is shown in.
 */
object LanguageManager {
    fun getLanguage(context: Context): String =
        context.getSharedPreferences("language_prefs", Context.MODE_PRIVATE).getString("current_language", "fa") ?: "fa"

    fun setupLocale(context: Context) {
        val locale = Locale(getLanguage(context))
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    fun getString(context: Context, resId: Int): String = context.getString(resId)

    fun getArabicFont(): FontFamily = FontFamily(Font(R.font.vazir_regular))
}
