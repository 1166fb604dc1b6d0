package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Accessors for a dp-valued state and a shortcut that sets a boolean state to true.
private fun getDpValue(state: MutableState<androidx.compose.ui.unit.Dp>): Float = state.value.value
/**
 * The float is read as dp units, so 12f is stored as 12.dp, and getDpValue returns 12f again.
 */
private fun setDpValue(state: MutableState<androidx.compose.ui.unit.Dp>, value: Float) { state.value = value.dp }
private fun openBooleanState(state: MutableState<Boolean>) = setBooleanState(state, true)

// Row with a language icon, the flag of the selected language and its native name.
@Composable
private fun LanguageInfoRow(info: LocalizationManager.LanguageInfo?) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon's 14 dp size matches the 14 sp flag text beside it.
        Icon(
            imageVector        = Icons.Default.Language,
            contentDescription = "Language",
            modifier           = Modifier.size(14.dp),
            tint               = Color(0xFF2196F3)
        )
        Spacer(Modifier.size(4.dp))
        // With no language info, a globe glyph takes the flag's place, so the row keeps the same
        // layout.
        Text(
            text = info?.flag ?: "🌐",
            fontSize = 14.sp
        )
        Spacer(Modifier.size(2.dp))
        // A null info falls back to the label "English" rather than an empty name.
        Text(
            text     = info?.nativeName ?: "English",
            color    = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp
        )
    }
}
