/*
 * Hides the given sheet and returns only once the hide animation has finished.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheet2(sheetState: SheetState) {
    sheetState.hide()
}
