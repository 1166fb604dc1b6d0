/*
 * Draws the ShareTarget at a lazy list index as a ShareTargetItem plus a faint Divider, marked
 * selected when its key is in the shared set of selected keys.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

private class ShareTargetItemContent(
    private val items: List<ShareTarget>,
    private val selectedKeysDelegate: MutableState<Set<String>>
) : @Composable LazyItemScope.(Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int): Unit {
      val target = items[index]
      val selectedKeys = selectedKeysDelegate.value
      val isSelected = selectedKeys.contains(target.key)
      // Keyed on target, so one toggle object is kept for each target across recompositions and is
      // rebuilt when the target changes.
      val onToggle = remember(target) { ShareTargetToggle(target, selectedKeysDelegate) }
      ShareTargetItem(target, isSelected, onToggle)
      Divider(color = Color.Gray.copy(alpha = 0.2f))
  }
}
