/*
 * Writes an amount string into a text field's state only when the two differ, and moves the cursor
 * to the end of the new text.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

fun syncCurrencyInputText(amount: String, textFieldValue: MutableState<TextFieldValue>) {
    // Skipping equal text leaves the user's current cursor position untouched.
    if (amount != textFieldValue.value.text) {
        textFieldValue.value = textFieldValue.value.copy(
            text = amount,
            selection = TextRange(amount.length)
        )
    }
}
