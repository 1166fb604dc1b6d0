/*
 * Gives a content-type function that returns null whatever item it receives.
 */
package net.evlania.dubaiapp

                                        internal val DiscoverOtherDefaultContentType: (Any?) -> Void? = { null }
