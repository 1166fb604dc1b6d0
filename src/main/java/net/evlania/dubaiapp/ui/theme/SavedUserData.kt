/*
 * Builds the current user's UserData in two lookups: the default database supplies the mobile
 * number, which then selects the database holding the profile. No mobile, no profile, or any
 * exception all yield a default UserData().
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.util.Log
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadSavedUserData(context: Context): UserData {
    return try {
        val db = AppDatabase.getInstance(context)

        var userMobile=  db.userProfileDao().getMobileNumber()
        Log.d("Profile", "Reading user mobile: $userMobile")
        if (userMobile == null) {
            Log.e("Profile", "User mobile is null")
            UserData()
        } else {
            // The profile is read from this per-mobile database, not from db.
            val newDb = AppDatabase.getInstance(context,userMobile)
           val profile= newDb.userProfileDao().getUserProfile();
            Log.d("Profile", "User profile loaded: $profile")
            if (profile != null) {
                // A stored avatar string is parsed into a Uri, and a null one stays null.
                UserData(
                    name = profile.name,
                    mobile = profile.mobile,
                    role = profile.role,
                    avatarUri = profile.avatarUri?.let{Uri.parse(it)}
                )
            } else {
                Log.e("Profile", "User profile is null")
                UserData()
            }

        }

    } catch (e: Exception) {
        Log.e("Profile", "Error loading profile: ${e.message}")
        UserData()
    }
}
