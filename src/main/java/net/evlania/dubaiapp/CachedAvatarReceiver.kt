/*
 * Bumps a reload counter when a broadcast names this cache key, so Compose readers of that state
 * recompose.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

class CachedAvatarReceiver(
    private val cacheKey: String,
    private val reloadState: MutableState<Int>,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Null intents or a different "mobile" extra leave the counter unchanged.
        if (intent?.getStringExtra("mobile") == cacheKey) reloadState.value++
    }
}
