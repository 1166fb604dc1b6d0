/*
 * Saves a class's public or private setting and updates the screen's switch state only when the
 * server accepts it.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun saveIsPublic(
    context: Context,
    classId: String,
    newVal: Boolean,
    isPublic: MutableState<Boolean>
) {
    // true maps to "public" and false to "private", the same strings ClassSettingsScreen compares
    // against.
    val value = if (newVal) "public" else "private"
    val success = updateClassSettingsReq(context, classId, null, value)
    if (success) {
        isPublic.value = newVal
        Toast.makeText(context, "ذخیره شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا — دوباره تلاش کن", Toast.LENGTH_SHORT).show()
    }
}
