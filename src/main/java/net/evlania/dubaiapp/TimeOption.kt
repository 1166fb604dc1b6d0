package net.evlania.dubaiapp

import androidx.compose.ui.graphics.Color

/**
 * count is stored unchanged as the message's liveLocationCount (the minutes the share runs).
 */
data class TimeOption(val text: String, val count: Int, val color: Color)
