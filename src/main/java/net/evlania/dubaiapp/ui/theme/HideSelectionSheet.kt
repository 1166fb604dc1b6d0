/*
 * Hides the given selection sheet, suspending until the sheet's hide animation has finished.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideSelectionSheet(sheetState: SheetState) = sheetState.hide()
