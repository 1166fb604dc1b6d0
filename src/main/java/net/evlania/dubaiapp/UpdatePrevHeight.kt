package net.evlania.dubaiapp

import androidx.compose.ui.unit.dp

suspend fun updatePrevHeight(
    currentMaxHeight: Float,
    loginScrollState: androidx.compose.foundation.ScrollState,
    prevHeight: androidx.compose.runtime.MutableState<androidx.compose.ui.unit.Dp>
) {
    // Scroll back to the top when the available height grew by more than 50dp
    if (currentMaxHeight.dp > prevHeight.value + 50.dp) {
        loginScrollState.animateScrollTo(0)
    }
    // Always recorded, so the 50dp check compares against the previous call. For example, 400 to
    // 460 scrolls.
    prevHeight.value = currentMaxHeight.dp
}
