package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import okhttp3.Response

/** The answer of /delete_location: on success the ad is gone and the detail screen closes. */
internal fun showDeleteResult(
    response: Response,
    context: Context,
    onBackPressed: () -> Unit,
    isDeleting: MutableState<Boolean>,
    showDeleteConfirmDialog: MutableState<Boolean>
) {
    val ok = response.use { it.isSuccessful }
    isDeleting.value = false
    showDeleteConfirmDialog.value = false
    if (ok) {
        Toast.makeText(context, "آگهی با موفقیت حذف شد", Toast.LENGTH_SHORT).show()
        onBackPressed()
    } else {
        Toast.makeText(context, "خطا در حذف آگهی: ${response.code}", Toast.LENGTH_SHORT).show()
    }
}

/** The ad's file name doesn't hold user, folder and id, so there is nothing to ask the server. */
internal fun handleInvalidFileName(
    context: Context,
    isDeleting: MutableState<Boolean>,
    showDeleteConfirmDialog: MutableState<Boolean>
) {
    isDeleting.value = false
    showDeleteConfirmDialog.value = false
    Toast.makeText(context, "نام فایل نامعتبر است", Toast.LENGTH_SHORT).show()
}
