/*
 * Disposes a WebRTCClient on the end-call or call-ended path. Any Exception from dispose is caught
 * and only logged, with the message naming which path failed.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.call.WebRTCClient

internal fun disposeInEndCall(clientToDispose: WebRTCClient) {
    try {
        clientToDispose.dispose()
    } catch (e: Exception) {
        Log.e("CallService", "Error disposing WebRTC in endCall: ${e.message}")
    }
}

internal fun disposeInOnCallEnded(oldClient: WebRTCClient) {
    try {
        oldClient.dispose()
    } catch (e: Exception) {
        Log.e("CallService", "Error disposing WebRTC in onCallEnded: ${e.message}")
    }
}
