/*
 * Saves the user's extra profile fields in the local database, then queues them for the server
 * through Outbox instead of sending them directly. A JSON payload is built from the Compose
 * states, the Room row is updated on the IO dispatcher, and a POST is enqueued. The screen then
 * closes, and isSaving covers the whole sequence.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

// ═══════════════════════════════════════════════════════════════════════════════
// ذخیره پروفایل
// ═══════════════════════════════════════════════════════════════════════════════

suspend fun saveProfile(
    context: Context,
    isSaving: MutableState<Boolean>,
    email: MutableState<String>,
    city: MutableState<String>,
    address: MutableState<String>,
    birthday: MutableState<String>,
    website: MutableState<String>,
    instagram: MutableState<String>,
    landline: MutableState<String>
) {
    isSaving.value = true

    // The payload snapshot is taken here, while updateExtraInfo reads the states again after the
    // dispatcher switch.
    val profilePayload = JSONObject().apply {
        put("email", email.value)
        put("city", city.value)
        put("address", address.value)
        put("birthday", birthday.value)
        put("website", website.value)
        put("instagram", instagram.value)
        // The JSON key is landline_phone while the DAO parameter is landlinePhone.
        put("landline_phone", landline.value)
    }

    withContext(Dispatchers.IO) {
        val profileDao = AppDatabase.getInstance(context).userProfileDao()

        profileDao.updateExtraInfo(
            email = email.value,
            city = city.value,
            address = address.value,
            birthday = birthday.value,
            website = website.value,
            instagram = instagram.value,
            landlinePhone = landline.value
        )
    }

    // The local update has already been committed, whatever enqueue returns.
    val queued = Outbox.enqueue(
        context = context,
        method = "POST",
        url = "/api/profile/update",
        body = profilePayload.toString(),
        kind = "profile_update",
        dedupKey = "profile_update"
    )

    withContext(Dispatchers.Main) {
        // The toast appears only when enqueue returns true, but the activity is finished either
        // way.
        if (queued) {
            Toast.makeText(
                context,
                "✅ ذخیره و ارسال شد",
                Toast.LENGTH_SHORT
            ).show()
        }
        (context as? ComponentActivity)?.finish()
    }

    // This runs after finish() is requested, so the flag stays true for the entire save.
    isSaving.value = false
}
