/*
 * Draws one selectable row of a category list inside a lazy list. The row reads the key and label
 * at its index and compares the key with the selected state to decide whether to show a check
 * mark. A tap writes the key into that state and sets the sheet flag to false. Both states are
 * passed in by the caller and shared by every row, so changing the selection moves the check mark
 * between rows.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Index passed to invoke must lie within items, since items[index] throws otherwise.
 */
class CreateGroupCategoryItem(
    private val items: List<Pair<String, String>>,
    private val selectedCategoryState: MutableState<String>,
    private val showCategorySheetState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Selection matches on the first element, the key, never on the label text shown.
        val (category, label) = items[index]
        val selectedCategory = selectedCategoryState.value
        val isSelected = category == selectedCategory
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The chosen key is stored before the sheet flag is cleared, all in one click
                    // handler.
                    selectedCategoryState.value = category
                    showCategorySheetState.value = false
                }
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                fontSize = 15.sp
            )
            // If the selected value matches no key in items, no row shows a check.
            if (isSelected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = Color(0xFF1565C0)
                )
            }
        }
    }
}
