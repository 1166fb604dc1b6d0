/*
 * Returns a suspend block that hides the given sheet when a coroutine scope launches it.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal fun hideBuildersSheet(sheetState: SheetState): suspend CoroutineScope.() -> Unit ={ sheetState.hide() }
