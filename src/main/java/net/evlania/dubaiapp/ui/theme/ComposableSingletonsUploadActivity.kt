/*
 * Text lambdas with a RowScope receiver, matching the content slot of Material3 buttons, which
 * supply the fixed labels for the file-picker and upload buttons.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val uploadSearchButtonText: @Composable RowScope.() -> Unit = {
    Text("انتخاب فایل")
}

val uploadButtonText: @Composable RowScope.() -> Unit = {
    Text("آپلود فایل")
}
