/*
 * Reads the current value of every form field and passes them, along with the location, edit id
 * and removed names, to submitBusiness in one call. When the call returns, the submitting flag is
 * cleared and a toast reports the outcome, worded by isEdit. Only success closes the form through
 * onClose.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import java.io.File

import net.evlania.dubaiapp.shared.LatLng

internal class SubmitBusinessAction(
    private val context: Context,
    private val loc: LatLng,
    private val editUniqueId: String?,
    private val isEdit: Boolean,
    private val onClose: () -> Unit,
    private val title: MutableState<String>,
    private val titleEn: MutableState<String>,
    private val description: MutableState<String>,
    private val address: MutableState<String>,
    private val contactPhone: MutableState<String>,
    private val categorySlug: MutableState<String>,
    private val logoNewFile: MutableState<File?>,
    private val gallery: MutableState<List<GalleryPic>>,
    private val coverNewFile: MutableState<File?>,
    private val startTime: MutableState<String>,
    private val endTime: MutableState<String>,
    private val removedNames: MutableState<List<String>>,
    private val isSubmitting: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Each value is read once, when the call starts, so edits made while this suspend call
        // runs are not sent.
        val ok: Boolean = submitBusiness(
            context,
            this.title.value,
            this.titleEn.value,
            this.description.value,
            this.address.value,
            this.contactPhone.value,
            this.categorySlug.value,
            this.logoNewFile.value,
            this.gallery.value,
            this.coverNewFile.value,
            this.startTime.value,
            this.endTime.value,
            loc,
            editUniqueId,
            removedNames.value
        )
        // isSubmitting is only reset here, on both outcomes, so the caller sets it before invoking
        // and a failed submit can be tried again.
        isSubmitting.value = false
        if (ok) {
            Toast.makeText(context, if (isEdit) "✅ تغییرات ذخیره شد" else "✅ کسب‌وکار با موفقیت ثبت شد", Toast.LENGTH_LONG).show()
            onClose()
        } else {
            // On failure the form stays open with all its state kept, including removedNames.
            Toast.makeText(context, if (isEdit) "❌ خطا در ذخیره‌ی تغییرات" else "❌ خطا در ثبت کسب‌وکار، دوباره تلاش کنید", Toast.LENGTH_LONG).show()
        }
    }
}
