/*
 * Starts ChatActivity in group mode for a channel. The channel id is passed under usermobile,
 * groupId and uniqueId, together with its name, avatar and member count.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent

/**
 * Opens a group chat for the given channel.
 */
class OpenGroupChat(
    private val context: Context,
    private val channel: ChannelInfo
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(context, ChatActivity::class.java).apply {
            putExtra("usermobile",   channel.channelId)
            putExtra("username",     channel.name)
            putExtra("avatarPath",   channel.avatar)
            putExtra("isGroup",      true)
            putExtra("groupId",      channel.channelId)
            putExtra("uniqueId",     channel.channelId)
            putExtra("memberCount",  channel.memberCount)
        }
        // Launched from the context captured at construction, which ChannelItemContent rebuilds
        // whenever that context changes.
        context.startActivity(intent)
    }
}
