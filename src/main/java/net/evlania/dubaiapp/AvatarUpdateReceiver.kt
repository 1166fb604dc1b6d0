/*
 * Clears one user's cached avatar when a broadcast arrives: it deletes that mobile's image file
 * under the app's files directory and removes its stored avatar URL from the "avatar_cache"
 * preferences.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.File

class AvatarUpdateReceiver(private val ctx: Context) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast missing either extra is ignored. The URL is only logged; both cache keys
        // come from the mobile alone.
        val mobile = intent?.getStringExtra("mobile") ?: return
        val url    = intent.getStringExtra("avatar") ?: return
        Log.d("AvatarUpdate", "📸 cache پاک شد برای $mobile → $url")
        // cache فایل پاک کن
        val file = File(ctx.filesDir, "avatar_${mobile}.img")
        if (file.exists()) file.delete()
        // SharedPreferences cache هم پاک کن
        ctx.getSharedPreferences("avatar_cache", Context.MODE_PRIVATE).edit().remove("avatar_url_$mobile").apply()
    }
}
