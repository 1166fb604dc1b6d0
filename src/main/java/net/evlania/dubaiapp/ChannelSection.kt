/*
 * Holds one category of channels with its total count and its loaded channels.
 */
package net.evlania.dubaiapp

data class ChannelSection(
    val category: String,
    val total: Int,
    val channels: List<ChannelInfo>
)
