/*
 * Draws one category row in a lazy list as full-width clickable text. Tapping the row makes that
 * category the selected one, closes the dialog and clears the search text.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CategoryItemContent(
  private val `$items`: List<SimpleCategory>,
  private val `$categorySlug`: MutableState<String?>,
  private val `$categoryName`: MutableState<String>,
  private val `$showCategoryDialog`: MutableState<Boolean>,
  private val `$categorySearch`: MutableState<String>,
) {
  @Composable
  public operator fun invoke(
    it: LazyItemScope,
    index: Int,
  ) {
    // The index must lie within `$items`, or get throws IndexOutOfBoundsException.
    val cat = `$items`.get(index)
    // The click stores the slug and nameFa as the selection and sets the dialog flag to false. It
    // also resets the search text to empty, so the next opening starts with a blank search.
    Text(text = cat.nameFa, modifier = Modifier.fillMaxWidth().clickable { `$categorySlug`.value = cat.slug; `$categoryName`.value = cat.nameFa; `$showCategoryDialog`.value = false; `$categorySearch`.value = "" }.padding(vertical = 12.dp))
  }
}
