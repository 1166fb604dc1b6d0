package net.evlania.dubaiapp

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The call service. Only what the real-time layer reads is here: the id of the call in progress
 * (null when there is none), which keeps chat notifications quiet during a call.
 */
class CallService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @Volatile var currentCallId: String? = null
    }
}
