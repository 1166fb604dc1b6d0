/*
 * Translates the current title with translateFaToEn and, when a result comes back, writes it to
 * titleEn and records which title it came from.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

import androidx.compose.runtime.MutableState

class TranslateTitleAction(
    private val context: Context,
    private val isTranslating: MutableState<Boolean>,
    private val title: MutableState<String>,
    private val titleEn: MutableState<String>,
    private val lastTranslatedTitle: MutableState<String>
) {
    suspend operator fun invoke() {
        isTranslating.value = true
        // The title is captured before the suspend call, so lastTranslatedTitle matches the text
        // that was actually translated.
        val sourceTitle = this.title.value
        val en: String? = translateFaToEn(context, sourceTitle, sourceTitle).first
        if (en != null) {
            this.titleEn.value = en
            lastTranslatedTitle.value = sourceTitle
        }
        // The flag is reset whether or not a translation came back.
        isTranslating.value = false
    }
}
