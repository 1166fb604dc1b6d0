/*
 * Immutable record of one status post; docId and coverUrl default to empty strings.
 */
package net.evlania.dubaiapp

data class StatusItem(
        val id: String,
        val mediaUrl: String,
        val mediaType: String,
        val caption: String,
        val createdAt: String,
        val viewed: Boolean,
        val docId: String = "",
        val coverUrl: String = ""
)
