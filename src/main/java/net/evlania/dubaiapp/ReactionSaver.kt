/*
 * Saves the current user's reaction to a message locally, then sends it to the server. It first
 * stores the message's own reaction, then rewrites the per-user reaction JSON map keyed by mobile
 * number. Next it queues a reaction payload as a pending action and removes it only after the live
 * socket accepts it. Any exception is logged and swallowed.
 */
package net.evlania.dubaiapp

import android.util.Log

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PendingActionEntity

import org.json.JSONObject

private class ReactionSaver(
    private val db: AppDatabase,
    private val msg: ChatMessage,
    private val newReaction: String?,
    private val isGroup: Boolean,
    private val groupId: String,
    private val usermobile: String
) {
    suspend fun run() {
        try {
            db.chatMessageDao().setMyReaction(msg.timestamp, newReaction)
            // Update the allReactions map with this user's reaction
            val freshBefore = db.chatMessageDao().getMessageByTimestamp(msg.timestamp)
            val myMobile = db.userProfileDao().getMobileNumber() ?: ""
            // Without a known mobile number there is no key for the map, so the map is left
            // untouched.
            if (myMobile.isNotEmpty()) {
                val allReactions = try {
                    // Example: {"111":"👍"} with user 222 adding "❤" becomes {"111":"👍","222":"❤"}.
                    // If user 111 removes its reaction, the map is empty and null is stored.
                    val json = if (!freshBefore?.allReactions.isNullOrEmpty())
                        JSONObject(freshBefore!!.allReactions!!) else JSONObject()
                    if (newReaction == null) json.remove(myMobile) else json.put(myMobile, newReaction)
                    if (json.length() == 0) null else json.toString()
                } catch (_: Exception) {
                    // Fallback: if building the map fails, set only this user's reaction
                    if (newReaction != null) "{\"$myMobile\":\"$newReaction\"}" else null
                }
                db.chatMessageDao().setAllReactions(msg.timestamp, allReactions)
            }
            val payload = JSONObject().apply {
                put("type", "reaction")
                // If the message row is not found, an empty messageId is sent.
                put("messageId", freshBefore?.messageId ?: "")
                put("timestamp", msg.timestamp)
                put("emoji", newReaction ?: "")
                // In direct chats the receiver is the peer's mobile number; in groups it is the
                // group id.
                if (!isGroup) put("receiverMobile", usermobile) else put("receiverMobile", groupId)
            }
            val entity = PendingActionEntity(actionJson = payload.toString())
            // The action is queued before sending, so a failed send leaves it in the table, and
            // the returned row id is used to delete exactly this action.
            val actionId = db.pendingActionDao().insert(entity)
            val socket = WebSocketService.activeSocket
            // A null socket or a rejected send keeps the queued action.
            if (socket?.send(payload.toString()) == true) {
                db.pendingActionDao().delete(actionId)
                Log.d("Pending", "\u2705 \u0631\u06cc\u200c\u0627\u06a9\u0634\u0646 \u0641\u0648\u0631\u06cc \u0627\u0631\u0633\u0627\u0644 \u0634\u062f")
            } else {
                Log.d("Pending", "\ud83d\udce5 \u0631\u06cc\u200c\u0627\u06a9\u0634\u0646 \u062f\u0631 \u0635\u0641 \u0645\u0648\u0646\u062f \u2014 \u0645\u0648\u0642\u0639 \u0622\u0646\u0644\u0627\u06cc\u0646\u200c\u0634\u062f\u0646 flush \u0645\u06cc\u200c\u0634\u0647")
            }
        } catch (e: Exception) {
            Log.e("Pending", "\u274c \u062e\u0637\u0627: ${e.message}")
        }
    }
}
