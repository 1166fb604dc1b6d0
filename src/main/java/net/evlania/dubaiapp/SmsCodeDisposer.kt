package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult

// فقط تابع ورودی SMS را پاک کن
class SmsCodeDisposer : DisposableEffectResult {
    /**
     * Nulls the shared callback when the effect is disposed.
     */
    override fun dispose() {
        SmsCodeHolder.onCodeReceived = null
    }
}
