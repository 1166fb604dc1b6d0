package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.SheetState

/**
 * Suspends until the sheet's hide animation completes.
 */
suspend fun hideSheet(sheetState: SheetState) {
    sheetState.hide()
}
