package net.evlania.dubaiapp.call

import android.content.Context
import android.content.Intent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a `webrtc_call_invite` JSON envelope and hands it to the websocket
 * sender via a broadcast restricted to this app's package.
 */
object CallInviteBridge {

    /**
     * Broadcast action whose "message" extra carries the JSON to send over
     * the websocket.
     */
    const val SEND_ACTION = "net.evlania.dubaiapp.SEND_WEBSOCKET_MESSAGE"

    /**
     * Builds the invite envelope and broadcasts it.
     *
     * @param peerMobile the receiver's mobile, used as the `to` field.
     * @param callId     the call id sent as `call_id`.
     * @param currentParticipants the participants sent along with the invite.
     * @param isVideo    true for video calls, false for voice-only.
     */
    @Throws(JSONException::class)
    fun sendInvite(
        context: Context,
        peerMobile: String,
        callId: String,
        currentParticipants: List<String>,
        isVideo: Boolean
    ) {
        // Keeps the order of currentParticipants. An empty list still sends an empty array.
        val participantsJson = JSONArray().apply {
            currentParticipants.forEach { put(it) }
        }
        val invite = JSONObject().apply {
            put("type", "webrtc_call_invite")
            put("to", peerMobile)
            put("call_id", callId)
            put("participants", participantsJson)
            put("is_video", isVideo)
        }
        send(context, invite)
    }

    private fun send(context: Context, json: JSONObject) {
        val sendIntent = Intent(SEND_ACTION).apply {
            // The envelope travels as a string, so the receiver must parse it back into JSON.
            putExtra("message", json.toString())
            // Restricts delivery to receivers in this app, so other apps cannot see the invite
            // payload.
            setPackage(context.packageName)
        }
        context.sendBroadcast(sendIntent)
    }
}
