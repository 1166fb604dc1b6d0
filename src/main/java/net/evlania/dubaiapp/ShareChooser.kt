/*
 * Opens the system share chooser for the given intent, after clearing the preparing flag and the
 * progress text.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
internal fun ShareChooser(
    context: Context,
    shareIntent: Intent,
    isPreparingShare: MutableState<Boolean>,
    shareProgressText: MutableState<String>
) {
    // Keyed on shareIntent, so a new intent relaunches the chooser, while recomposing with the
    // same intent does not.
    LaunchedEffect(shareIntent) {
        isPreparingShare.value = false
        shareProgressText.value = ""

        context.startActivity(
            Intent.createChooser(shareIntent, "اشتراک‌گذاری فایل نصب با")
        )
    }
}
