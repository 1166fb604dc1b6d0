/*
 * Runs one save of an ad form, either creating a new ad or updating an existing one, while driving
 * a saving dialog through Compose state. It picks the ad's uniqueId, reads every form state into a
 * local value, and passes them all to saveData, which returns a string result code. Each known
 * code sets its own Persian status message, log entry and pause. On success the screen is closed
 * through onCancel; on failure or exception the dialog is hidden so the form stays open for
 * another try.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.util.Log
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.shared.LatLng
import org.bson.types.ObjectId

/**
 * The caller passes mutable states so this function can both read the form and update dialog and
 * progress state. isProcessingSave is set to false on every exit path, including the early return
 * on success and any thrown exception.
 */
internal suspend fun adSaveProcess(
    isEditing: Boolean,
    existingUniqueId: String, // Existing uniqueId used when editing
    context: Context,
    onCancel: () -> Unit,
    showSavingDialog: androidx.compose.runtime.MutableState<Boolean>,
    savingStatus: androidx.compose.runtime.MutableState<String>,
    generatedUniqueId: androidx.compose.runtime.MutableState<String?>,
    title: androidx.compose.runtime.MutableState<String>,
    titleEn: androidx.compose.runtime.MutableState<String>, // English title
    titleAr: androidx.compose.runtime.MutableState<String>, // Arabic title
    description: androidx.compose.runtime.MutableState<String>,
    descriptionEn: androidx.compose.runtime.MutableState<String>, // English description
    descriptionAr: androidx.compose.runtime.MutableState<String>, // Arabic description
    selectedCategory: androidx.compose.runtime.MutableState<String>,
    mediaItems: androidx.compose.runtime.MutableState<List<MediaItem>>,
    address: androidx.compose.runtime.MutableState<String>,
    addressEn: androidx.compose.runtime.MutableState<String>, // English address
    addressAr: androidx.compose.runtime.MutableState<String>, // Arabic address
    email: androidx.compose.runtime.MutableState<String>,
    landline: androidx.compose.runtime.MutableState<String>,
    mobile: androidx.compose.runtime.MutableState<String>,
    whatsapp: androidx.compose.runtime.MutableState<String>,
    instagram: androidx.compose.runtime.MutableState<String>,
    website: androidx.compose.runtime.MutableState<String>,
    location: androidx.compose.runtime.MutableState<LatLng?>,
    startTime: androidx.compose.runtime.MutableState<String>,
    endTime: androidx.compose.runtime.MutableState<String>,
    selectedDays: androidx.compose.runtime.MutableState<String>,
    selectedBuilder: androidx.compose.runtime.MutableState<String>,
    selectedDescription: androidx.compose.runtime.MutableState<Map<String, String>>,
    isProcessingSave: androidx.compose.runtime.MutableState<Boolean>
) {
    // The outer try/finally exists only to clear isProcessingSave; the inner try/catch handles
    // errors and hides the dialog.
    try {
        // The dialog is shown before any work so that each later savingStatus change is visible to
        // the user.
        showSavingDialog.value = true

        savingStatus.value = "در حال ذخیره‌سازی..."
        try {
            // Use existing uniqueId for updates, generate new one for new ads
            val uniqueId = if (isEditing) {
                existingUniqueId // Use existing uniqueId for updates
            } else {
                // Generate new uniqueId for new ads only
                generatedUniqueId.value ?: run {
                    val newId = ObjectId().toString()
                    generatedUniqueId.value = newId
                    newId
                }
            }

            // Every state is read once into a local value before the suspending call, so saveData
            // gets one fixed set of values even if the form states change while the save runs.
            val finalTitle = title.value
            val finalTitleEn = titleEn.value // English title
            val finalTitleAr = titleAr.value // Arabic title
            val finalDescription = description.value
            val finalDescriptionEn = descriptionEn.value // English description
            val finalDescriptionAr = descriptionAr.value // Arabic description
            val finalCategory = selectedCategory.value
            val finalMediaItems = mediaItems.value

            val finalAddress = address.value
            val finalAddressEn = addressEn.value // English address
            val finalAddressAr = addressAr.value // Arabic address
            val finalEmail = email.value
            val finalLandline = landline.value
            val finalMobile = mobile.value
            val finalWhatsapp = whatsapp.value
            val finalInstagram = instagram.value
            val finalWebsite = website.value
            val finalLocation = location.value
            val finalStartTime = startTime.value
            val finalEndTime = endTime.value
            val finalSelectedDays = selectedDays.value

            val finalSelectedBuilder = selectedBuilder.value
            val finalSelectedDescription = selectedDescription.value

            // saveData reports its outcome as a string code. Only "SUCCESS", "UPLOAD_FAILED",
            // "LOCATION_FAILED" and "NO_INTERNET" have their own branches; any other value goes to
            // the else branch.
            val result = saveData(
                context = context,
                finalTitle = finalTitle,
                finalTitleEn = finalTitleEn, // English title
                finalTitleAr = finalTitleAr, // Arabic title
                finalDescription = finalDescription,
                finalDescriptionEn = finalDescriptionEn, // English description
                finalDescriptionAr = finalDescriptionAr, // Arabic description
                finalCategory = finalCategory,
                selectedBuilder = finalSelectedBuilder,
                mediaItems = finalMediaItems,
                selectedDescription = finalSelectedDescription,
                finalAddress = finalAddress,
                finalAddressEn = finalAddressEn, // English address
                finalAddressAr = finalAddressAr, // Arabic address
                finalEmail = finalEmail,
                finalLandline = finalLandline,
                finalMobile = finalMobile,
                finalWhatsapp = finalWhatsapp,
                finalInstagram = finalInstagram,
                finalWebsite = finalWebsite,
                finalLocation = finalLocation,
                finalStartTime = finalStartTime,
                finalEndTime = finalEndTime,
                finalSelectedDays = finalSelectedDays,
                uniqueId = uniqueId
            )

            when (result) {
                "SUCCESS" -> {
                    savingStatus.value =
                        if (isEditing) "آگهی با موفقیت بروزرسانی شد." else "آگهی جدید با موفقیت ثبت شد."
                    Log.d("AdCreation", "Ad ${if (isEditing) "updated" else "saved"} successfully")

                    // Notify listeners to refresh data after successful save/update
                    RefreshEvent.notifyRefresh()

                    // The two-second pause keeps the success message on screen before onCancel
                    // closes it.
                    delay(2000)
                    onCancel()
                    // The saving dialog is left as is; the screen is closed instead
                    return
                }

                "UPLOAD_FAILED" -> {
                    // Each failure branch waits three seconds and then falls through to the
                    // dialog-hiding line below the when. The form states are left unchanged, so
                    // the user can retry with the same input.
                    savingStatus.value = "خطا: مشکل در آپلود فایل‌ها. لطفاً دوباره تلاش کنید."
                    Log.e("AdCreation", "File upload failed")
                    delay(3000)
                }

                "LOCATION_FAILED" -> {
                    savingStatus.value =
                        "خطا: مشکل در ثبت موقعیت مکانی. لطفاً دوباره تلاش کنید."
                    Log.e("AdCreation", "Location update failed")
                    delay(3000)
                }

                "NO_INTERNET" -> {
                    savingStatus.value = "خطا: لطفاً اتصال اینترنت خود را بررسی کنید."
                    Log.e("AdCreation", "No internet connection")
                    delay(3000)
                }

                else -> {
                    // An unexpected code is shown in the message and written to the log exactly as
                    // returned.
                    savingStatus.value = "خطای غیرمنتظره: $result"
                    Log.e("AdCreation", "Unknown error: $result")
                    delay(3000)
                }
            }

            // Only failure branches reach this line, because the success branch returns before it.
            showSavingDialog.value = false
        } catch (e: Exception) {
            // Any exception from the id creation, the state reads or saveData ends up here. If
            // e.message is null, the string template inserts the text "null".
            savingStatus.value = "خطا در ذخیره‌سازی: ${e.message}"
            Log.e("AdCreation", "Error saving ad", e)
            delay(3000)
            // The dialog is hidden only after the three-second delay, so the error text can be
            // read first.
            showSavingDialog.value = false
        }
    } finally {
        // This runs after both the success return and the error paths, so the save flag never
        // stays true once the function exits.
        isProcessingSave.value = false
    }
}
