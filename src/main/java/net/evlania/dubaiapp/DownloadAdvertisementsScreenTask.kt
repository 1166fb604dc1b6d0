/*
 * Loads the stored user profile and starts downloadUserAds with its name and mobile. Three
 * callbacks write progress and status text into the caller's Compose state and show toasts; on
 * success they also call RefreshEvent.notifyRefresh and onBackPressed.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.RefreshEvent

suspend fun downloadAdvertisementsScreenTask(context: Context, isDownloading: MutableState<Boolean>, statusMessage: MutableState<String>, downloadProgress: MutableState<Float>, onBackPressed: () -> Unit) {
    try {
        isDownloading.value = true
        statusMessage.value = "در حال دریافت اطلاعات کاربر..."
        val database = AppDatabase.getInstance(context)
        val userProfileDao = database.userProfileDao()
        val userProfile = userProfileDao.getUserProfile()
        // A missing profile is thrown here and caught below, so it shows the same error toast and
        // clears isDownloading.
        if (userProfile == null) throw Exception("اطلاعات کاربری یافت نشد")
        val userName = userProfile.name
        val userMobile = userProfile.mobile
        val onProgress: (Float, String) -> Unit = { progress, message -> downloadProgress.value = progress; statusMessage.value = message }
        // The flag is cleared and the toast shown before the refresh and back navigation run.
        val onComplete: () -> Unit = { isDownloading.value = false; Toast.makeText(context, "دانلود با موفقیت انجام شد", Toast.LENGTH_SHORT).show(); RefreshEvent.notifyRefresh(); onBackPressed() }
        val onError: (String) -> Unit = { error -> isDownloading.value = false; Toast.makeText(context, "خطا: $error", Toast.LENGTH_LONG).show() }
        downloadUserAds(context, userName, userMobile, onProgress, onComplete, onError)
    } catch (e: Exception) { isDownloading.value = false; Toast.makeText(context, "خطا: ${e.message}", Toast.LENGTH_LONG).show() }
}
