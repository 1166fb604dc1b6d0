/*
 * Stores a chat message through chatRepository, first loading the own profile on the IO dispatcher
 * to choose the sender details. Any exception is logged and swallowed, so callers never see a
 * failure.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatActivity.saveMessageToDb(
    usermobile: String,
    uniqueId: String,
    title: String,
    description: String,
    coverPath: String,
    username: String,
    message: String
) {
    try {
        val myProfile = withContext(Dispatchers.IO) { loadMyProfile() }
        // Despite its name, myName holds the profile's mobile, and is empty when no profile loads.
        val myName = myProfile?.mobile.orEmpty()
        // A leading "#" or "$" marks a group target; for "#team", the given username and "#team"
        // are saved as sender.
        val isGroup = usermobile.startsWith("#") || usermobile.startsWith("$")

        // Outside groups the sender name and mobile come from the own profile, falling back to the given values
        chatRepository.saveMessage(
            uniqueId,
            title,
            description,
            coverPath,
            if (isGroup) username else (myProfile?.name?.ifBlank { username } ?: username),
            if (isGroup) usermobile else myName.ifBlank { usermobile },
            usermobile,
            message,
            true
        )

        Log.d("ChatDB", "پیام با موفقیت در بانک ذخیره شد ✅")
    } catch (e: Exception) {
        Log.e("ChatDB", "خطا در ذخیره پیام در بانک ❌")
    }
}
