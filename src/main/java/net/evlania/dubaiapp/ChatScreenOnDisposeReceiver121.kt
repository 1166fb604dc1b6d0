/*
 * A Compose effect cleanup that unregisters the held ChatScreenReceiver13 from the given context
 * when the effect is disposed.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ChatScreenOnDisposeReceiver121(private val context: Context, private val receiver: ChatScreenReceiver13): DisposableEffectResult {
                override fun dispose() {
                    context.unregisterReceiver(receiver)
                }
            }
