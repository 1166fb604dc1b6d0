/*
 * Immutable link attachment value holding URL, caption and preview fields, all seven required
 * strings without defaults.
 */
package net.evlania.dubaiapp

    data class LinkPreviewAttachment(val url: String, val caption: String,
                                     val title: String, val description: String,
                                     val image: String, val thumb: String, val domain: String)
