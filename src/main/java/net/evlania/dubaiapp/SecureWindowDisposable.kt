/*
 * Cleanup handle for a Compose DisposableEffect: when the effect leaves, it clears FLAG_SECURE
 * from the window, but only if secure was requested and a window exists.
 */
package net.evlania.dubaiapp

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

// ─── Screenshot protection ────────────────────────────────────────────────────
class SecureWindowDisposable(
    private val secure: Boolean,
    private val win: Window?
) : DisposableEffectResult {
    override fun dispose() {
        if (secure && win != null) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
