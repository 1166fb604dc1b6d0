/*
 * Hides the given subcategory sheet, returning only after the hide animation completes.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.SheetState

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal suspend fun hideSubcategorySheet(sheetState: SheetState) = sheetState.hide()
