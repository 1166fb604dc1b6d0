package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.SheetState

/**
 * Suspends until the hide animation completes, then the caller resumes.
 */
internal suspend fun hideCategorySheet(sheetState: SheetState) = sheetState.hide()
