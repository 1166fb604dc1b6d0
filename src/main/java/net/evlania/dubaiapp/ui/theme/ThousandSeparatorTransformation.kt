/*
 * Shows a digit string with US-style thousands commas in a text field without changing the stored
 * value. It also maps cursor offsets between the raw text and the formatted text.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import java.util.Locale

class ThousandSeparatorTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        if (text.isEmpty()) return TransformedText(text, OffsetMapping.Identity)
        
        val original = text.text
        val formatted = try {
            // "1234567" becomes "1,234,567". Non-numeric or overflowing input throws, so it is
            // shown unchanged.
            String.format(Locale.US, "%,d", original.toLong())
        } catch (e: NumberFormatException) {
            original
        }

        val annotated = AnnotatedString(formatted)
        
        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                if (original.isEmpty()) return 0
                if (offset == 0) return 0
                
                // Estimate the matching position in the formatted text and count separators before it
                val countOfSeparators = formatted.take(formatted.length * offset / original.length)
                    .count { it == ',' }
                return (offset + countOfSeparators).coerceAtMost(formatted.length)
            }

            override fun transformedToOriginal(offset: Int): Int {
                if (offset == 0) return 0
                // Counts the non-comma characters before the cursor, so offset 5 in "1,234,567"
                // maps back to 4.
                return formatted.take(offset)
                    .count { it != ',' }
            }
        }
        return TransformedText(annotated, offsetMapping)
    }
}
