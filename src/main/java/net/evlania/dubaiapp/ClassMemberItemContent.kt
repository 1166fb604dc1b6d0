/*
 * Renders one entry of a lazy list of class members: the member at the given index, then a faint
 * indented divider.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.ClassMemberItemContent(
    items: List<ClassMemberInfo>,
    index: Int,
    myMobile: String,
    context: Context
) {
    // Throws IndexOutOfBoundsException when index is outside items.
    val member = items[index]
    ClassMemberRow(member, myMobile, context)
    // The divider is inset 72 dp from the start edge and 16 dp from the end, at 0.06 alpha.
    Divider(
        modifier = Modifier.padding(start = 72.dp, end = 16.dp),
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
    )
}
