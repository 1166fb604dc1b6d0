/*
 * Reports a failed share download. It clears the preparing state and shows a long toast with the
 * exception's localized message.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
internal fun ShareErrorToast(
    context: Context,
    e: Exception,
    isPreparingShare: MutableState<Boolean>,
    shareProgressText: MutableState<String>
) {
    // The Unit key runs this once per entry into composition, so the toast is not shown again on
    // recomposition, even if e changes.
    LaunchedEffect(Unit) {
        isPreparingShare.value = false
        shareProgressText.value = ""

        Toast.makeText(
            context,
            "خطا در دانلود: ${e.localizedMessage}",
            Toast.LENGTH_LONG
        ).show()
    }
}
