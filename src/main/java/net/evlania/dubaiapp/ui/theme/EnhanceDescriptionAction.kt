/*
 * Sends the current description and category slug to enhanceDescription, then updates the form
 * from the result. It clears the enhancing flag, stores any remaining count, and either replaces
 * the description or shows the returned message.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

class EnhanceDescriptionAction(
    private val context: Context,
    private val description: MutableState<String>,
    private val categorySlug: MutableState<String>,
    private val enhancing: MutableState<Boolean>,
    private val aiRemaining: MutableState<Int?>
) {
    suspend operator fun invoke() {
        val result: EnhanceResult = enhanceDescription(
            context,
            this.description.value,
            this.categorySlug.value
        )
        // enhancing is only reset here, never set, so the caller sets it before invoking.
        enhancing.value = false
        val remaining: Int? = result.remaining
        // A null remaining leaves the previously shown count unchanged.
        if (remaining != null) {
            aiRemaining.value = remaining
        }
        val description: String? = result.description
        if (description != null) {
            this.description.value = description
            Toast.makeText(context, "✨ متن جذاب‌تر شد", Toast.LENGTH_SHORT).show()
        } else {
            // Without a new description, the text stays as it was and the result's message is
            // shown, or a fixed fallback text if it is null.
            Toast.makeText(context, result.message ?: "نشد، لطفاً دوباره تلاش کنید", Toast.LENGTH_LONG).show()
        }
    }
}
