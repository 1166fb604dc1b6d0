package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

/**
 * Lets the app start again after the device boots: enables [Receiver], which the manifest
 * declares disabled. Receiving BOOT_COMPLETED starts the app's process, so DubaiApplication's
 * start-up jobs run, and starts the websocket service.
 */
class BootManager(private val context: Context) {

    fun setupBootComplete() {
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, Receiver::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                Log.d("BootManager", "boot completed: app started")
                WebSocketService.startService(context)
            }
        }
    }
}
