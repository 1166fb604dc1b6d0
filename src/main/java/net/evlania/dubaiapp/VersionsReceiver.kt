/*
 * Receives broadcasts carrying version and badge snapshots as JSON strings and publishes them into
 * two shared maps. Both objects are parsed into string maps. The two state values are replaced
 * together, and only after both have parsed; a parse error is logged and leaves the maps
 * unchanged.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class VersionsReceiver(
    private val versionMap: MutableState<Map<String, String>>,
    private val badgeMap: MutableState<Map<String, String>>,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
                intent?.let { i ->
                    val versionsJson = i.getStringExtra("versions") ?: return@let
                    // Without versions the broadcast is ignored. Missing badges fall back to an
                    // empty object, which clears the badge map.
                    val badgesJson   = i.getStringExtra("badges") ?: "{}"
                    try {
                        val jsonV = JSONObject(versionsJson)
                        val dMap = mutableMapOf<String, String>()
                        jsonV.keys().forEach { k ->
                            val v = jsonV.optString(k, "")
                            // Keys with an empty value are left out of the map.
                            if (v.isNotEmpty()) dMap[k] = v
                        }
                        val jsonB = JSONObject(badgesJson)
                        val bMap = mutableMapOf<String, String>()
                        jsonB.keys().forEach { k ->
                            val v = jsonB.optString(k, "")
                            if (v.isNotEmpty()) bMap[k] = v
                        }
                        versionMap.value = dMap
                        badgeMap.value   = bMap
                        Log.d("UserSelection",
                            "✅ [socket] ${dMap.size} نسخه + ${bMap.size} تیک")
                    } catch (e: Exception) {
                        Log.e("UserSelection",
                            "❌ parse app_versions_snapshot: ${e.message}")
                    }
                }
            }
}
