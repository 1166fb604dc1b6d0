/*
 * A Compose effect cleanup that detaches the given observer from the owner's lifecycle when the
 * effect leaves composition.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult

class ChatScreenOnDisposeObserver114(private val lifecycleOwner: androidx.lifecycle.LifecycleOwner, private val observer: androidx.lifecycle.LifecycleEventObserver): DisposableEffectResult {
                override fun dispose() {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
            }
