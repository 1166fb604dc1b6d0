/*
 * Hides the held Material 3 sheet when invoked as a function, suspending until the hide animation
 * ends.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class AdCreationProcess20Hide3211(private val sheetState: SheetState) {
    suspend operator fun invoke(scope: CoroutineScope) = sheetState.hide()
}
