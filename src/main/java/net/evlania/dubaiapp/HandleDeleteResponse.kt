/*
 * Applies a delete request's HTTP response to the screen state. It clears the deleting flag first,
 * closes the confirm dialog in every branch and shows a toast. Only a successful response
 * navigates back.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import okhttp3.Response

fun handleDeleteResponse(
    response: Response,
    context: Context,
    onBackPressed: () -> Unit,
    isDeleting: MutableState<Boolean>,
    showDeleteConfirmDialog: MutableState<Boolean>,
) {
    isDeleting.value = false

    // isSuccessful covers codes 200 to 299.
    if (response.isSuccessful) {
        showDeleteConfirmDialog.value = false
        Toast.makeText(context, "آگهی با موفقیت حذف شد", Toast.LENGTH_SHORT).show()
        onBackPressed()
    } else {
        // A 404 gets its own message. Any other failure, for example 500, shows its numeric code.
        if (response.code == 404) {
            Log.e("DeleteAdvertisement", "خطا در حذف: مکان یافت نشد")
            showDeleteConfirmDialog.value = false
            Toast.makeText(context, "مکان در سیستم یافت نشد", Toast.LENGTH_SHORT).show()
        } else {
            Log.e("DeleteAdvertisement", "خطا در حذف: ${response.code}")
            showDeleteConfirmDialog.value = false
            Toast.makeText(context, "خطا در حذف آگهی: ${response.code}", Toast.LENGTH_SHORT).show()
        }
    }
}
