/*
 * Stores a chosen LatLng in the saved user profile and then reports back on the main thread. The
 * function reads the single profile, copies it with the new latitude and longitude, and inserts it
 * again. When no profile exists, nothing is saved and no toast or callback runs.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.shared.LatLng

suspend fun saveSelectedLocation(
    userProfileDao: UserProfileDao,
    location: LatLng,
    context: Context,
    onLocationSelected: (LatLng) -> Unit,
    onDismiss: () -> Unit
) {
    try {
        // گرفتن اطلاعات کاربر
        val existingProfile = userProfileDao.getUserProfile()
        if (existingProfile != null) {
            // آپدیت موقعیت در جدول کاربر
            val updatedProfile = existingProfile.copy(
                latitude = location.latitude,
                longitude = location.longitude
            )
            userProfileDao.insertUserProfile(updatedProfile)

            // نمایش پیام موفقیت
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "موقعیت با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show()
                onLocationSelected(location)
                onDismiss() // بستن دیالوگ
            }
        }
    } catch (e: Exception) {
        // Any exception shows an error toast on Main; onLocationSelected and onDismiss are not
        // called in that case.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "خطا در ذخیره\u200cسازی موقعیت", Toast.LENGTH_SHORT).show()
        }
    }
}
