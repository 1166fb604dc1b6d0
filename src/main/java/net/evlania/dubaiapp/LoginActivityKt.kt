package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity

// قفل برای دسترسی همزمان به دیتابیس
private val databaseLock = Mutex()

// تابع کمکی برای ذخیره شماره موبایل در دیتابیس
suspend fun saveMobileNumber(context: Context, mobileNumber: String) {
    withContext(Dispatchers.IO) {
        // The lock makes the read-then-insert/update run one call at a time, so two concurrent
        // saves cannot both find no profile and insert twice.
        databaseLock.withLock {
            try {
                val database = AppDatabase.getInstance(context, mobileNumber)
                val userProfileDao = database.userProfileDao()
                
                val userProfile = userProfileDao.getUserProfile()
                if (userProfile == null) {
                    val newProfile = UserProfileEntity(
                        fullName = "",
                        mobileNumber = mobileNumber
                    )
                    userProfileDao.insertUserProfile(newProfile)
                } else {
                    // An existing profile keeps its other fields; only the mobile number changes.
                    userProfileDao.updateMobileNumber(mobileNumber)
                }
            } catch (e: Exception) {
                // Failures are logged and swallowed, so callers never see an exception.
                Log.e("LoginActivity", "خطا در ذخیره شماره موبایل: ${e.message}", e)
            }
        }
    }
    Log.d("LoginActivity", "شماره موبایل در دیتابیس ذخیره شد: $mobileNumber")
}

// تابع کمکی برای خواندن شماره موبایل ذخیره شده از دیتابیس
suspend fun getSavedMobileNumber(context: Context): String {
    return withContext(Dispatchers.IO) {
        val database = AppDatabase.getInstance(context)
        val userProfileDao = database.userProfileDao()
        // With no stored number, callers get an empty string, never null.
        userProfileDao.getMobileNumber() ?: ""
    }
}
