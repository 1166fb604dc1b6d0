package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun checkFabVisibility(
    activity: NewsActivity,
    isFabVisible: MutableState<Boolean>
) {
    val db = AppDatabase.getInstance(activity.applicationContext)
    val profile = db.userProfileDao().getUserProfile()

    // Show FAB only for the profile with this exact name and mobile number
    isFabVisible.value = profile?.let {
        it.name == "sample_admin" && it.mobile == "09120000000"
    } ?: false
}
