/*
 * Reads a contact's stored avatar color by mobile number and writes it into the given Compose
 * state.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadAvatarColor(context: Context, user: UserInfo, bgColorInt: MutableState<Int>) {
    val dao = AppDatabase.getInstance(context).contactDao()
    val color = dao.getAvatarColor(user.mobile)
    // Null or zero counts as no stored color, so the state keeps its current value.
    if (color != null && color != 0) bgColorInt.value = color
}
