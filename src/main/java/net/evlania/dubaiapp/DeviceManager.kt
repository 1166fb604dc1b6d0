package net.evlania.dubaiapp

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The id this device's submitted items are filed under in LocalStorageService. */
object DeviceManager {
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
}
