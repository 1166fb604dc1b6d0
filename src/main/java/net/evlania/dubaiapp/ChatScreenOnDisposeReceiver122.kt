/*
 * Unregisters the held ChatScreenReceiver14 from its context when the owning Compose effect is
 * disposed.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ChatScreenOnDisposeReceiver122(private val context: Context, private val receiver: ChatScreenReceiver14): DisposableEffectResult {
                override fun dispose() { context.unregisterReceiver(receiver) }
            }
