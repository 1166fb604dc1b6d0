package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import okhttp3.Response

/**
 * Shows success or failure toast after news upload (add or edit).
 * Finishes the activity on success.
 */
internal class UploadResultNotifier(
    private val uploadResponse: Response,
    private val context: Context,
    private val isEditing: Boolean,
    private val activity: AddNewsActivity
) {
    suspend fun show() {
        // Only codes 200–299 count as success; redirects and errors take the failure branch.
        if (uploadResponse.isSuccessful) {
            val msg = if (isEditing) "خبر با موفقیت ویرایش شد" else "خبر با موفقیت اضافه شد"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            // Finishing happens only on success, so a failed upload leaves the activity open.
            activity.finish()
        } else {
            val msg = if (isEditing) "خطا در ویرایش خبر" else "خطا در ارسال خبر"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
