/*
 * Hides a Material 3 bottom sheet, suspending until its animation ends, so it needs a coroutine.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheet1(sheetState: SheetState) {
    sheetState.hide()
}
