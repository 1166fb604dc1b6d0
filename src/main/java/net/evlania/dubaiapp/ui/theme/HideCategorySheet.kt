/*
 * Hides the given bottom sheet, suspending the caller until its hide animation completes.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideCategorySheet(sheetState: SheetState) = sheetState.hide()
