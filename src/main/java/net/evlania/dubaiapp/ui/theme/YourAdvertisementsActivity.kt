/*
 * Hosts YourAdvertisementsScreen full-screen in DubaiAppTheme; the screen's back callback clears
 * the image cache and then finishes the activity.
 */
package net.evlania.dubaiapp.ui.theme

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

class YourAdvertisementsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            DubaiAppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // On back, runBlocking holds the calling thread until the suspending
                    // clearImageCache returns, so finish() runs only after the cache is cleared;
                    // the two log lines mark the steps before and after the clear.
                    YourAdvertisementsScreen(
                        onNavigateBack = {
                            Log.e("AdCreation", "Back button pressed in YourAdvertisementsActivity")
                            // Очищаем кэш перед закрытием активности
                            kotlinx.coroutines.runBlocking { net.evlania.dubaiapp.clearImageCache(this@YourAdvertisementsActivity) }
                            Log.e("AdCreation", "Cache cleared, finishing activity")
                            finish()
                        }
                    )
                }
            }
        }
    }
}
