/*
 * Hosts the favorite-ads screen inside a themed Scaffold whose top bar has a back button and a
 * dark-mode switch. The dark-mode flag comes from ThemeManager and the language from
 * LanguageManager, and each is read once into remembered Compose state. A DisposableEffect keyed
 * on the language applies the locale. Every colour is chosen from a dark or light pair in one
 * place. These colours feed MaterialTheme and are also passed explicitly to FavoriteAdsScreen, so
 * flipping isDarkMode recomposes the bar and the content with matching colours.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

class FavoriteAdsActivity : ComponentActivity() {
    /**
     * TopAppBar and TopAppBarDefaults are experimental Material 3 APIs, so this opt-in is needed
     * for the code to compile.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            // remember keeps one ThemeManager across recompositions. A recreated activity builds a
            // new one and reads the stored mode again, so the switch persists only as far as
            // ThemeManager stores it.
            val themeManager = remember { ThemeManager(context) }
            var isDarkMode by remember { mutableStateOf(themeManager.isDarkMode()) }

            // The language code is read once for this composition. The title uses the Arabic font
            // from LanguageManager when the code is "ar"; otherwise fontFamily is null and the
            // theme's default font applies.
            var currentLanguage by remember {
                mutableStateOf(LanguageManager.getLanguage(context))
            }

            // Runs setupLocale on first composition and again whenever currentLanguage takes a new
            // value. There is nothing to undo, so onDispose is empty.
            DisposableEffect(currentLanguage) {
                LanguageManager.setupLocale(context)
                onDispose { }
            }

            // Each value below is a dark/light pair picked by isDarkMode. The dark and light
            // values repeat those in the colour scheme passed to MaterialTheme, so explicitly
            // coloured text and Material defaults agree.
            val backgroundColor = if (isDarkMode) Color(0xFF121212) else Color.White
            val surfaceColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
            val textColor = if (isDarkMode) Color.White else Color.Black
            val primaryColor = if (isDarkMode) Color(0xFF90CAF9) else Color(0xFF005BAC)
            val cardBackground = if (isDarkMode) Color(0xFF242424) else Color.White
            val dividerColor = if (isDarkMode) Color.White.copy(alpha = 0.12f) else Color.Gray.copy(alpha = 0.12f)
            val secondaryTextColor = if (isDarkMode) Color.White.copy(alpha = 0.6f) else Color.Gray

            // Only surface, background, primary and their matching on-colours are set; every other
            // role keeps the defaults of darkColorScheme or lightColorScheme.
            MaterialTheme(
                colorScheme = if (isDarkMode)
                    darkColorScheme(
                        surface = Color(0xFF1E1E1E),
                        background = Color(0xFF121212),
                        primary = Color(0xFF90CAF9),
                        onSurface = Color.White,
                        onBackground = Color.White
                    )
                else
                    lightColorScheme(
                        surface = Color.White,
                        background = Color.White,
                        primary = Color(0xFF005BAC),
                        onSurface = Color.Black,
                        onBackground = Color.Black
                    )
            ) {
                // The back button's safe cast makes the tap do nothing when the context is not a
                // ComponentActivity; otherwise finish closes this screen. The action button stores
                // the value returned by toggleDarkMode, so the flag follows what ThemeManager now
                // holds. paddingValues is applied to the content so that it starts below the top
                // bar.
                Scaffold(
                    containerColor = backgroundColor,
                    topBar = {
                        TopAppBar(
                            title = {
                                Text(
                                    text = LanguageManager.getString(context, R.string.favorite_ads),
                                    color = textColor,
                                    fontFamily = if (currentLanguage == "ar")
                                        LanguageManager.getArabicFont()
                                    else null
                                )
                            },
                            navigationIcon = {
                                IconButton(
                                    onClick = { (context as? ComponentActivity)?.finish() },
                                    modifier = Modifier.size(56.dp)
                                ) {
                                    // The back description is localized through LanguageManager
                                    // for screen readers, while the dark-mode icon below uses a
                                    // fixed English string.
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                        contentDescription = LanguageManager.getString(
                                            context,
                                            R.string.back_button_description
                                        ),
                                        tint = textColor
                                    )
                                }
                            },
                            actions = {
                                IconButton(
                                    onClick = {
                                        isDarkMode = themeManager.toggleDarkMode()
                                    },
                                    modifier = Modifier.size(48.dp)
                                ) {
                                    // Shows the mode a tap switches to: the light icon while dark,
                                    // the dark icon while light.
                                    Icon(
                                        imageVector = if (isDarkMode) Icons.Default.LightMode
                                        else Icons.Default.DarkMode,
                                        contentDescription = "Toggle dark mode",
                                        tint = textColor
                                    )
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = surfaceColor
                            )
                        )
                    }
                ) { paddingValues ->
                    FavoriteAdsScreen(
                        modifier = Modifier.padding(paddingValues),
                        isDarkMode = isDarkMode,
                        backgroundColor = backgroundColor,
                        surfaceColor = surfaceColor,
                        textColor = textColor,
                        primaryColor = primaryColor,
                        cardBackground = cardBackground,
                        dividerColor = dividerColor,
                        secondaryTextColor = secondaryTextColor,
                        currentLanguage = currentLanguage
                    )
                }
            }
        }
    }
}
