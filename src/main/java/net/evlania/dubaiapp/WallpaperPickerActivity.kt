/*
 * Hosts the Compose wallpaper picker for one chat and finishes when the screen asks to close.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class WallpaperPickerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing chat_id extra becomes an empty string.
        val chatId = intent.getStringExtra("chat_id") ?: ""
        setContent { WallpaperPickerScreen(chatId = chatId, onClose = { finish() }) }
    }
}
