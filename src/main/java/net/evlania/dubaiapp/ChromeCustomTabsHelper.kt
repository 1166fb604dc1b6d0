package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri

/**
 * The Chrome Custom Tabs Helper
 *
 * This helper provides easy integration with Chrome Custom Tabs:
 * - External URL handling
 * - Custom theme colors
 * - Custom toolbar colors
 * - Share functionality
 */
object ChromeCustomTabsHelper {

    /**
     * Open URL in Chrome Custom Tabs
     */
    fun openUrl(context: Context, url: String) {
        // If launchUrl throws, for example when no browser handles it, this falls back to a plain
        // ACTION_VIEW intent.
        try {
            // Try to open in Chrome Custom Tabs if available
            val customTabsIntent = CustomTabsIntent.Builder().apply {
                setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(0xFF2196F3.toInt())
                        .setNavigationBarColor(0xFF2196F3.toInt())
                        .build()
                )
                setShowTitle(true)
                // Entry and exit use the same slide pair.
                setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                setShareState(CustomTabsIntent.SHARE_STATE_ON)
            }.build()

            customTabsIntent.launchUrl(context, url.toUri())

        } catch (e: Exception) {
            // Fallback to regular intent if Custom Tabs fail
            try {
                val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                // If this also fails, the error is only printed and the caller is never told.
                context.startActivity(intent)
            } catch (e: Exception) {
                // If everything fails, log the error
                e.printStackTrace()
            }
        }
    }

    /**
     * Open URL with custom theme
     */
    fun openUrlWithColor(context: Context, url: String, toolbarColor: Int) {
        // This is like openUrl with a caller-chosen color and no custom animations.
        try {
            val customTabsIntent = CustomTabsIntent.Builder().apply {
                setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(toolbarColor)
                        .setNavigationBarColor(toolbarColor)
                        .build()
                )
                setShowTitle(true)
                setShareState(CustomTabsIntent.SHARE_STATE_ON)
            }.build()

            customTabsIntent.launchUrl(context, url.toUri())

        } catch (e: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
