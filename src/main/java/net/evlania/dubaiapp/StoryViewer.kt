/*
 * Immutable value for one story viewer; equality compares mobile, name and avatar.
 */
package net.evlania.dubaiapp

data class StoryViewer(
    val mobile: String,
    val name: String,
    val avatar: String
)
