/*
 * Draws one row of a lazy list of chat messages offered for contact sharing. The message at the
 * given index becomes a ShareContactItem, marked selected when its senderMobile is in the shared
 * set of selected keys, and a faint gray Divider follows it.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import net.evlania.dubaiapp.data.model.ChatMessageEntity

private class ShareContactItemContent(
    private val items: List<ChatMessageEntity>,
    private val selectedKeysDelegate: MutableState<Set<String>>,
    private val userMobileDelegate: MutableState<String>
) : @Composable LazyItemScope.(Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int): Unit {
      val entity = items[index]
      // Reading value here ties this row to the state, so replacing the set recomposes the row.
      val selectedKeys = selectedKeysDelegate.value
      val currentUserMobile = userMobileDelegate.value
      val isSelected = selectedKeys.contains(entity.senderMobile)
      val onToggle = remember(entity) { ShareContactToggle(entity, selectedKeysDelegate) }
      ShareContactItem(entity, isSelected, currentUserMobile, onToggle)
      Divider(color = Color.Gray.copy(alpha = 0.2f))
  }
}
