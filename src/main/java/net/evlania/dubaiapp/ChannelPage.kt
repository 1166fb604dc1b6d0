/*
 * Holds one page of channels and a hasMore flag.
 */
package net.evlania.dubaiapp

data class ChannelPage(val channels: List<ChannelInfo>, val hasMore: Boolean)
