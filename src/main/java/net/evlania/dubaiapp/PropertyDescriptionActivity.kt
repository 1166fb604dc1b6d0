/*
 * Shows a Compose screen where the user types a number and sees its converted text underneath.
 * Each edit passes through onValueChange, which keeps only digits, ignores input longer than 15
 * digits and then sets both number and persianText together. The conversion is done by
 * PersianNumberConverter.convert on the parsed Long, and the result label appears only while there
 * is text to show.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
fun NumberToTextScreen() {
    // persianText is only ever assigned in the same callback that assigns number, so it always
    // matches the last accepted input.
    var number by remember { mutableStateOf("") }
    var persianText by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        OutlinedTextField(
            value = number,
            onValueChange = { newValue ->
                // فقط رقم و محدودیت طول
                val numericValue = newValue.filter { it.isDigit() }
                if (numericValue.length <= 15) { // برای اعداد تا ۱۵ رقم
                    number = numericValue
                    persianText = if (numericValue.isNotEmpty()) {
                        // A NumberFormatException from toLong shows a fixed error string instead
                        // of throwing out of the callback.
                        try {
                            val longValue = numericValue.toLong()
                            PersianNumberConverter.convert(longValue)
                        } catch (e: NumberFormatException) {
                            "عدد نامعتبر"
                        }
                    } else {
                        ""
                    }
                }
            },
            label = { Text(text = "عدد را وارد کنید") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )

        // The result is hidden when the field is cleared, because persianText is then reset to
        // empty.
        if (persianText.isNotEmpty()) {
            Text(
                text = persianText,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}
