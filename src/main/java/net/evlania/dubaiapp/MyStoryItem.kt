/*
 * One of the user's stories, with an optional view count.
 */
package net.evlania.dubaiapp

data class MyStoryItem(
    val statusId: String,
    val mediaUrl: String,
    val mediaType: String,
    val caption: String,
    val createdAt: String,
    val viewsCount: Int? = null
)
