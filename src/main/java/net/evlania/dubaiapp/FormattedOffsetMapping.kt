package net.evlania.dubaiapp

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping

/**
 * Every offset maps to the end of the other string, so the cursor always stays at the text's end.
 */
class FormattedOffsetMapping(
    private val formatted: String, // رشته فرمت‌شده
    private val text: AnnotatedString // متغیر AnnotatedString برای بررسی طول اصلی
) : OffsetMapping {

    // هر آفست اصلی به انتهای رشته فرمت‌شده نگاشت می‌شود
    override fun originalToTransformed(offset: Int): Int {
        return formatted.length
    }

    // هر آفست فرمت‌شده به انتهای متن اصلی نگاشت می‌شود
    override fun transformedToOriginal(offset: Int): Int {
        return text.length
    }
}
