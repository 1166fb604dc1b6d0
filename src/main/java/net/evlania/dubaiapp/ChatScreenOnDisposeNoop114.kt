/*
 * A Compose effect cleanup whose dispose step does nothing.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult

class ChatScreenOnDisposeNoop114(): DisposableEffectResult {
                override fun dispose() {}
            }
