/*
 * Bundles a context and a channel into a no-argument function that calls openChannel with them
 * each time it is invoked.
 */
package net.evlania.dubaiapp

import android.content.Context

                                        internal class OpenChannelAction(
                                            private val context: Context,
                                            private val channel: ChannelInfo,
                                        ) : () -> Unit {
                                            override fun invoke() = openChannel(context, channel)
                                        }
