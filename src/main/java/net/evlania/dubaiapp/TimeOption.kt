package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color

/**
 * count is stored unchanged as the message's liveLocationtime.
 */
data class TimeOption(val text: String, val count: Int, val color: Color)
