/*
 * Shows a three-column grid of the default wallpapers, plus buttons for a gallery image and for no
 * wallpaper, and routes every pick through the local choose(). choose() saves the choice for this
 * chat, sets RESULT_OK on the hosting activity when the context is an Activity, and then calls
 * onClose, so every successful pick closes the screen. A gallery image counts as picked only when
 * copyWallpaperFromUri returns a path. Otherwise an error line appears and the screen stays open.
 */
package net.evlania.dubaiapp

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Picks this chat's wallpaper: one of [DefaultWallpapers], an image from the gallery (copied to
 * `filesDir/wallpapers/<chatId>.jpg`) or none; saved in the `chat_wallpapers` prefs, then closes.
 */
@Composable
fun WallpaperPickerScreen(chatId: String, onClose: () -> Unit) {
    val context = LocalContext.current
    // Read from storage once, on first composition; it only decides which grid tile gets the
    // highlight border.
    val current = remember { mutableStateOf(loadWallpaperChoice(context, chatId)) }
    val error = remember { mutableStateOf("") }
    // Saves before calling onClose, so whatever reacts to the close can already load the new
    // choice.
    fun choose(choice: WallpaperChoice) {
        saveWallpaperChoice(context, chatId, choice)
        (context as? Activity)?.setResult(Activity.RESULT_OK)
        onClose()
    }
    // GetContent returns null when the picker is cancelled, and then nothing changes.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val path = copyWallpaperFromUri(context, uri, chatId)
            if (path != null) choose(WallpaperChoice.FileImage(path)) else error.value = "خطا در خواندن تصویر"
        }
    }
    DubaiAppTheme {
        Column(Modifier.fillMaxSize().background(androidx.compose.material3.MaterialTheme.colorScheme.background)) {
            // The header uses the same blue as the selected tile's border.
            Row(Modifier.fillMaxWidth().background(Color(0xFF1565C0)).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose) { ComposableSingletonsWallpaperPickerActivity.nextIcon() }
                ComposableSingletonsWallpaperPickerActivity.titleText()
            }
            Row(Modifier.padding(8.dp)) {
                TextButton(onClick = { gallery.launch("image/*") }) { Text("انتخاب از گالری") }
                TextButton(onClick = { choose(WallpaperChoice.None) }) { Text("بدون کاغذدیواری") }
            }
            if (error.value.isNotEmpty()) Text(error.value, color = Color.Red, modifier = Modifier.padding(8.dp))
            // Grid items are indices into DefaultWallpapers; tapping a tile saves Default with
            // that index.
            LazyVerticalGrid(GridCells.Fixed(3), modifier = Modifier.padding(8.dp)) {
                items(DefaultWallpapers.size) { i ->
                    val selected = (current.value as? WallpaperChoice.Default)?.index == i
                    // Only a Default choice with this index draws the 3 dp border; a gallery image
                    // or no wallpaper highlights no tile.
                    Box(
                        Modifier.padding(6.dp).aspectRatio(0.6f).clip(RoundedCornerShape(12.dp))
                            .background(DefaultWallpapers[i].forTheme(false))
                            .border(if (selected) 3.dp else 0.dp, Color(0xFF1565C0), RoundedCornerShape(12.dp))
                            .clickable { choose(WallpaperChoice.Default(i)) }
                            .semantics { contentDescription = "کاغذدیواری ${i + 1}" }
                    )
                }
            }
        }
    }
}
