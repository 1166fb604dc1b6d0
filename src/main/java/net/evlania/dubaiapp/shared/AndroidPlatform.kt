/*
 * Implements Platform on Android, naming it by API level, e.g. "Android 34".
 */
package net.evlania.dubaiapp.shared

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
