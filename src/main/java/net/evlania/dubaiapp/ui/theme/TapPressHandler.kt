/*
 * Press handler that ignores the pressed offset and returns at once.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

internal suspend fun PressGestureScope.tapPressHandler(offset: Offset) {
}
