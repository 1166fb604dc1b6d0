package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadMyProfile(
    db: AppDatabase,
    myMobile: MutableState<String>,
    myName: MutableState<String>,
    myUsername: MutableState<String>
) {
    // A missing mobile number or profile blanks each field to "", so earlier values are never
    // kept.
    myMobile.value = db.userProfileDao().getMobileNumber() ?: ""
    val profile = db.userProfileDao().getUserProfile()
    myName.value = profile?.name ?: ""
    myUsername.value = profile?.username ?: ""
}
