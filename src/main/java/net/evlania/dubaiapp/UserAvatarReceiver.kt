package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

/**
 * Resets the avatar UI state when a broadcast carries this cache key in its
 * "mobile" extra, so the avatar is loaded again.
 */
class UserAvatarReceiver(
    private val cacheKey: String,
    private val avatarUriState: MutableState<String?>,
    private val loadFailedState: MutableState<Boolean>,
    private val reloadTriggerState: MutableState<Int>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or missing extra yields null, which never equals the non-null key.
        if (intent?.getStringExtra("mobile") == cacheKey) {
            avatarUriState.value = null
            loadFailedState.value = false
            // Bumping the counter forces a reload even when the URI was already null.
            reloadTriggerState.value++
        }
    }
}
