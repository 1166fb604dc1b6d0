/*
 * Maps a per-chat WallpaperChoice (none, a preset index or a copied image file) to background
 * brushes and UI colours, saves it in SharedPreferences, and draws it behind chat content. For a
 * picked image, copyWallpaperFromUri first copies it into app storage and returns the path that
 * saveWallpaperChoice records. saveWallpaperChoice stores the choice as "default:<index>" or
 * "file:<path>" under a key derived from the chat id, and loadWallpaperChoice parses that string
 * back. The colour resolvers and WallpaperBackground then share the same fallback rule: an unknown
 * preset index is treated like no wallpaper.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import java.io.File
import java.io.FileOutputStream

/**
 * All chats share this single preferences file, and each chat is a separate "wp_<id>" key inside
 * it.
 */
private const val PREFS_NAME = "chat_wallpapers"

/**
 * Default wallpapers. Each carries matched light + dark variants.
 * The list index is what gets persisted.
 */
val DefaultWallpapers: List<DefaultWallpaper> = listOf(
    // 0
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFFF5E9D9), Color(0xFFE7D4B5))),
        Brush.verticalGradient(
            listOf(Color(0xFF3D2E1F), Color(0xFF2A1F14))),
        Color(0xFFFFF8EE),
        Color(0xFF4D3E2F),
        Color(0xFFDEBE8A),
        Color(0xFFE0B26C),
        Color(0xFFCCAD7C),
        Color(0xFF4D3E2F),
    ),
    // 1
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFFD4F5E9), Color(0xFFA8E8D0))),
        Brush.verticalGradient(
            listOf(Color(0xFF0F3D2E), Color(0xFF082519))),
        Color(0xFFEFFAF4),
        Color(0xFF1F4D3E),
        Color(0xFF7CC9C2),
        Color(0xFF4DD0C5),
        Color(0xFF71B2AB),
        Color(0xFF1F4D3E),
    ),
    // 2
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFFD4E9F5), Color(0xFFA8C8E8))),
        Brush.verticalGradient(
            listOf(Color(0xFF0F2E4D), Color(0xFF081A2E))),
        Color(0xFFEFF6FB),
        Color(0xFF1F3E5D),
        Color(0xFF75ACE4),
        Color(0xFF64B5F6),
        Color(0xFF719FD5),
        Color(0xFF1F3E5D),
    ),
    // 3
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFFE9D4F5), Color(0xFFC8A8E8))),
        Brush.verticalGradient(
            listOf(Color(0xFF2E1F3D), Color(0xFF1A1226))),
        Color(0xFFF6EFFB),
        Color(0xFF3E2F4D),
        Color(0xFFBB7CCC),
        Color(0xFFBA68C8),
        Color(0xFFC894D9),
        Color(0xFF3E2F4D),
    ),
    // 4
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFFF5E0D4), Color(0xFFE8B8A8))),
        Brush.verticalGradient(
            listOf(Color(0xFF3D1F14), Color(0xFF26120A))),
        Color(0xFFFBF0EA),
        Color(0xFF4D2F24),
        Color(0xFFF09275),
        Color(0xFFFF8A65),
        Color(0xFFF4A186),
        Color(0xFF4D2F24),
    ),
    // 5
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFF6BA8D9), Color(0xFF2C5364))),
        Brush.verticalGradient(
            listOf(Color(0xFF0F2027), Color(0xFF000000))),
        Color(0xFFD8E6F0),
        Color(0xFF1F2C34),
        Color(0xFF72A2D9),
        Color(0xFF4FC3F7),
        Color(0xFF82B0E8),
        Color(0xFF1F2C34),
    ),
    // 6
    DefaultWallpaper(
        Brush.verticalGradient(
            listOf(Color(0xFFFDE2E4), Color(0xFFFCCFD5))),
        Brush.verticalGradient(
            listOf(Color(0xFF3D1A22), Color(0xFF26101A))),
        Color(0xFFFDF1F3),
        Color(0xFF4D2F36),
        Color(0xFFE7779F),
        Color(0xFFF06292),
        Color(0xFFEC8CB8),
        Color(0xFF4D2F36),
    ),
)

// ── Theme-aware colours derived from the selected wallpaper ───────────────

val LocalChatCardColor = compositionLocalOf { Color.White }
/**
 * These defaults only apply where no provider supplies a value, so the light no-wallpaper accent
 * is used when nothing is provided.
 */
val LocalChatAccentColor = compositionLocalOf { Color(0xFF2196F3) }

val LocalChatToolbarColor = compositionLocalOf { Color(0xFF1565C0) }

/**
 * Resolve the card/bubble-background colour for a wallpaper + theme
 * combination.
 */
fun cardColorFor(choice: WallpaperChoice, isDarkTheme: Boolean): Color = when (choice) {
    is WallpaperChoice.None -> if (isDarkTheme) Color(0xFF1F2C34) else Color.White
    is WallpaperChoice.Default -> {
        // getOrNull returns null for a negative or out-of-range index instead of throwing, so a
        // bad index falls through to the same colours as None.
        val dw = DefaultWallpapers.getOrNull(choice.index)
        if (dw != null) {
            dw.cardFor(isDarkTheme)
        } else {
            if (isDarkTheme) Color(0xFF1F2C34) else Color.White
        }
    }
    is WallpaperChoice.FileImage -> if (isDarkTheme) Color(0xFF1F2C34).copy(alpha = 0.85f) else Color.White.copy(alpha = 0.85f)
}

/**
 * Accent / primary colour for the wallpaper + theme combo.
 */
fun accentColorFor(choice: WallpaperChoice, isDarkTheme: Boolean): Color = when (choice) {
    is WallpaperChoice.None -> if (isDarkTheme) Color(0xFF4FC3F7) else Color(0xFF2196F3)
    is WallpaperChoice.Default -> {
        val dw = DefaultWallpapers.getOrNull(choice.index)
        if (dw != null) {
            dw.accentFor(isDarkTheme)
        } else {
            if (isDarkTheme) Color(0xFF4FC3F7) else Color(0xFF2196F3)
        }
    }
    is WallpaperChoice.FileImage -> {
        // Custom image wallpapers use the same accent as no wallpaper.
        if (isDarkTheme) Color(0xFF4FC3F7) else Color(0xFF2196F3)
    }
}

/**
 * Slightly darker variant of a card colour.
 */
fun barColorFromCard(card: Color): Color {
    // Multiply by 0.9 on each channel, clamp.
    val factor = 0.9f
    // Example: Color.White (1, 1, 1) becomes (0.9, 0.9, 0.9). The input alpha is not carried over,
    // so the translucent card used for image wallpapers still yields an opaque bar.
    return Color(
        red = (card.red * factor).coerceIn(0f, 1f),
        green = (card.green * factor).coerceIn(0f, 1f),
        blue = (card.blue * factor).coerceIn(0f, 1f),
    )
}

/**
 * Brighter variant of a card colour. Lerps each channel toward white by 60 %.
 */
fun inputColorFromCard(card: Color): Color {
    // Example: a channel of 0.2 becomes 0.2 + 0.8 × 0.6 = 0.68, and a channel of 1.0 stays 1.0. As
    // in barColorFromCard, the result is opaque whatever the card's alpha.
    val t = 0.6f
    return Color(
        red = (card.red + (1f - card.red) * t).coerceIn(0f, 1f),
        green = (card.green + (1f - card.green) * t).coerceIn(0f, 1f),
        blue = (card.blue + (1f - card.blue) * t).coerceIn(0f, 1f),
    )
}

/**
 * Resolve the top-app-bar colour for a wallpaper + theme combination.
 * Falls back to a default when no wallpaper is selected, the default
 * index is unknown or a custom image is used.
 */
fun toolbarColorFor(choice: WallpaperChoice, isDarkTheme: Boolean): Color = when (choice) {
    is WallpaperChoice.None -> if (isDarkTheme) Color(0xFF0D3D7A) else Color(0xFF1565C0)
    is WallpaperChoice.Default -> {
        val dw = DefaultWallpapers.getOrNull(choice.index)
        if (dw != null) {
            dw.toolbarFor(isDarkTheme)
        } else {
            if (isDarkTheme) Color(0xFF0D3D7A) else Color(0xFF1565C0)
        }
    }
    is WallpaperChoice.FileImage -> {
        // Image wallpapers get the same toolbar colours as no wallpaper, because the image
        // provides no palette.
        if (isDarkTheme) Color(0xFF0D3D7A) else Color(0xFF1565C0)
    }
}

// ── Persistence helpers ───────────────────────────────────────────────────

private fun sanitizeChatId(id: String): String =
    id.replace(Regex("[^A-Za-z0-9_-]"), "_").ifEmpty { "default" }

/**
 * Any stored value that cannot be turned back into a usable choice yields None rather than an
 * error, and the stale entry is left in preferences.
 */
fun loadWallpaperChoice(context: Context, chatId: String): WallpaperChoice {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // This key must match the one built in saveWallpaperChoice. Ids that differ only in disallowed
    // characters share a key, so "a.b" and "a:b" both map to "wp_a_b", and an empty id maps to
    // "wp_default".
    val key = "wp_${sanitizeChatId(chatId)}"
    val stored = prefs.getString(key, null) ?: return WallpaperChoice.None
    return when {
        stored.startsWith("default:") -> {
            // A non-numeric suffix such as "default:x" returns None directly from the elvis
            // branch.
            val idx = stored.removePrefix("default:").toIntOrNull()
                ?: return WallpaperChoice.None
            // A saved index beyond the current preset list, for example 9 with seven presets,
            // resolves to None.
            if (idx in DefaultWallpapers.indices) WallpaperChoice.Default(idx)
            else WallpaperChoice.None
        }
        stored.startsWith("file:") -> {
            val path = stored.removePrefix("file:")
            // If the copied image has since been deleted, the choice degrades to None, so
            // WallpaperBackground never receives a missing file from this path.
            if (File(path).exists()) WallpaperChoice.FileImage(path)
            else WallpaperChoice.None
        }
        else -> WallpaperChoice.None
    }
}

/**
 * Writes use apply, which commits asynchronously, so an immediate load in the same process still
 * sees the new value through the in-memory preferences.
 */
fun saveWallpaperChoice(context: Context, chatId: String, choice: WallpaperChoice) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val key = "wp_${sanitizeChatId(chatId)}"
    // Saving None removes the key instead of storing a marker, which makes loadWallpaperChoice hit
    // its null-string branch.
    when (choice) {
        is WallpaperChoice.None -> prefs.edit().remove(key).apply()
        is WallpaperChoice.Default -> prefs.edit().putString(key, "default:${choice.index}").apply()
        is WallpaperChoice.FileImage -> prefs.edit().putString(key, "file:${choice.path}").apply()
    }
}

/**
 * Copy a picked image into the app's `filesDir/wallpapers/<chatId>.jpg`.
 * Returns the absolute path, or null on failure.
 */
fun copyWallpaperFromUri(context: Context, uri: Uri, chatId: String): String? {
    // Every failure, including a resolver security error or an I/O error during the copy, is
    // turned into a null return.
    return try {
        // The result of mkdirs is ignored. If the directory cannot be created, opening the output
        // stream throws, and the catch below turns that into null.
        val dir = File(context.filesDir, "wallpapers").apply { mkdirs() }
        // Each chat has one fixed file name, so picking a new image overwrites the previous one,
        // and the saved path stays the same.
        val dest = File(dir, "${sanitizeChatId(chatId)}.jpg")
        // A null stream from the resolver counts as failure without throwing.
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(dest).use { out -> input.copyTo(out) }
        } ?: return null
        // An empty copy is reported as failure, but the empty file is not deleted.
        if (dest.exists() && dest.length() > 0) dest.absolutePath else null
    } catch (_: Exception) {
        null
    }
}

/**
 * Render the wallpaper background as a [Box] so [content] is overlaid on top.
 */
@Composable
fun WallpaperBackground(
    choice: WallpaperChoice,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier,
    fallback: Color,
    content: @Composable () -> Unit,
) {
    // Box draws its children in order, so the background layer must be emitted before content for
    // the content to appear on top.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        when (choice) {
            is WallpaperChoice.None -> {
                Box(Modifier.fillMaxSize().background(fallback))
            }
            is WallpaperChoice.Default -> {
                val dw = DefaultWallpapers.getOrNull(choice.index)
                if (dw != null) {
                    // The preset's light or dark brush is chosen by isDarkTheme, matching the
                    // colours picked by cardColorFor and toolbarColorFor.
                    Box(Modifier.fillMaxSize().background(dw.forTheme(isDarkTheme)))
                } else {
                    Box(Modifier.fillMaxSize().background(fallback))
                }
            }
            is WallpaperChoice.FileImage -> {
                // The image loads asynchronously and fallback is not drawn beneath it, so the area
                // stays empty until loading finishes or if loading fails. Crop fills the whole box
                // and trims any overflow to keep the aspect ratio.
                AsyncImage(
                    model = File(choice.path),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // content is emitted last so that it draws over whichever background branch ran.
        content()
    }
}
