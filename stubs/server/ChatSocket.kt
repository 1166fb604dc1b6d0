// Stand-in for the app's back-end server, used by the tests and the start command: the chat
// websocket. Auth with the login token (on the upgrade request, as WebSocketService connects,
// or in an "auth" message), ping/pong, presence (online snapshot on "get_online_users" and
// online/offline pushes), relay of a chat message from one connected user to another (a post in a
// group, channel or class to each of its members) with an "ack" to the sender, relay of typing,
// file, whiteboard and call messages to the user they name (receiverMobile/receiver/to), and
// clear_chat to the sender's other devices, in the shapes WebSocketService's handlers read
// (src/main/java). State lives in memory.
package stubs.server

import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** Connected sockets by mobile, last activity, and chat messages held for users who are away. */
internal object Sessions {
    private val open = HashMap<String, MutableSet<WebSocket>>()
    private val lastActivity = HashMap<String, String>()
    private val held = HashMap<String, MutableList<String>>()
    private val received = ArrayList<Pair<String, String>>()

    /** Every message a signed-in client sent, as (mobile, text), oldest first. */
    @Synchronized fun received(): List<Pair<String, String>> = ArrayList(received)

    @Synchronized fun record(mobile: String, text: String) { received.add(mobile to text) }

    /** Whom [mobile] has exchanged chat messages with on the socket, either way: the user's contacts here. */
    @Synchronized fun contactsOf(mobile: String): Set<String> = received.mapNotNull { (from, text) ->
        val msg = Json.parseToJsonElement(text).jsonObject
        val to = ((msg["receiver"] ?: msg["receiverMobile"]) as? JsonPrimitive)?.contentOrNull
        when {
            (msg["type"] as? JsonPrimitive)?.contentOrNull != "chat_message" -> null
            from == mobile -> to
            to == mobile -> from
            else -> null
        }
    }.toSet()

    /** Closes every socket of [mobile] from the server side (as a dropped connection). */
    @Synchronized fun drop(mobile: String) { open[mobile]?.toList()?.forEach { it.close(1001, "dropped") } }

    /** Sends to the other sockets of [mobile] (its other devices). */
    @Synchronized fun sendToOthers(mobile: String, except: WebSocket, text: String) {
        open[mobile]?.filter { it !== except }?.forEach { it.send(text) }
    }

    /** Sends to every connected user but [mobile]. */
    @Synchronized fun sendToAllBut(mobile: String, text: String) {
        open.filterKeys { it != mobile }.values.flatten().forEach { it.send(text) }
    }

    @Synchronized fun isOnline(mobile: String) = !open[mobile].isNullOrEmpty()

    /** Adds the socket; returns the messages held for this user (now handed over). */
    @Synchronized fun join(mobile: String, ws: WebSocket): List<String> {
        val first = open[mobile].isNullOrEmpty()
        open.getOrPut(mobile) { LinkedHashSet() }.add(ws)
        lastActivity[mobile] = Store.nowIso()
        if (first) broadcastPresence(mobile, "online")
        return held.remove(mobile) ?: emptyList()
    }

    @Synchronized fun leave(mobile: String, ws: WebSocket) {
        val set = open[mobile] ?: return
        if (!set.remove(ws)) return
        lastActivity[mobile] = Store.nowIso()
        if (set.isEmpty()) { open.remove(mobile); broadcastPresence(mobile, "offline") }
    }

    @Synchronized fun touch(mobile: String) { lastActivity[mobile] = Store.nowIso() }

    /** Sends to every socket of [mobile]; returns how many took it. */
    @Synchronized fun sendTo(mobile: String, text: String): Int = open[mobile]?.count { it.send(text) } ?: 0

    @Synchronized fun hold(mobile: String, text: String) { held.getOrPut(mobile) { ArrayList() }.add(text) }

    /** Everyone seen on the socket: state online/offline and last_activity, as the snapshot handler reads them. */
    @Synchronized fun snapshot() = buildJsonArray {
        lastActivity.keys.sorted().forEach { m ->
            add(buildJsonObject {
                put("mobile", m); put("state", if (isOnline(m)) "online" else "offline"); put("last_activity", lastActivity[m])
            })
        }
    }

    @Synchronized fun closeAll() {
        open.values.flatten().forEach { it.close(1001, "server shutdown") }
        open.clear(); lastActivity.clear(); held.clear(); received.clear()
    }

    private fun broadcastPresence(mobile: String, state: String) {
        val msg = buildJsonObject {
            put("type", "presence"); put("mobile", mobile); put("state", state); put("last_activity", lastActivity[mobile])
        }.toString()
        open.filterKeys { it != mobile }.values.flatten().forEach { it.send(msg) }
    }
}

/**
 * One client connection. The token may come with the upgrade request (Authorization: Bearer,
 * auth_token cookie, or ?token=) or later in a {"type":"auth","token":…} message.
 */
internal class ChatSocket(private val upgradeToken: String?) : WebSocketListener() {
    @Volatile private var mobile: String? = null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (upgradeToken != null) authenticate(webSocket, upgradeToken)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val msg = try { Json.parseToJsonElement(text).jsonObject } catch (e: Exception) {
            webSocket.send(error("invalid json")); return
        }
        val type = msg.str("type")
        if (type == "auth") { authenticate(webSocket, msg.str("token")); return }
        val me = mobile ?: run { webSocket.send(error("not authenticated")); return }
        Sessions.touch(me)
        Sessions.record(me, text)
        when (type) {
            "ping" -> webSocket.send(buildJsonObject { put("type", "pong"); put("timestamp", System.currentTimeMillis()) }.toString())
            "get_online_users" -> webSocket.send(buildJsonObject {
                put("type", "online_users"); put("users", Sessions.snapshot())
            }.toString())
            "chat_message" -> relayChat(webSocket, me, msg)
            "clear_chat" -> Sessions.sendToOthers(me, webSocket, text)
            // Held messages went out at auth; there is no later history to add.
            "sync_request", "pong" -> Unit
            else -> relayOther(webSocket, me, msg)
        }
    }

    private fun authenticate(ws: WebSocket, token: String) {
        val m = Store.mobileForToken(token)
        val u = m?.let { Store.findUser(it) }
        if (m == null || u == null || u.blockReason != null) {
            ws.send(buildJsonObject { put("type", "auth_failed"); put("message", "توکن نامعتبر است") }.toString())
            ws.close(4001, "unauthorized")
            return
        }
        mobile = m
        val held = Sessions.join(m, ws)
        ws.send(buildJsonObject { put("type", "auth_success"); put("mobile", m); put("user_id", u.userId) }.toString())
        held.forEach { ws.send(it) }
    }

    /**
     * The message goes to the receiver with sender set from this session; the sender gets an
     * "ack" carrying the message's timestamp. A receiver who is away gets it on next auth.
     */
    private fun relayChat(ws: WebSocket, me: String, msg: JsonObject) {
        val receiver = msg.str("receiver").ifEmpty { msg.str("receiverMobile") }
        if (receiver.isEmpty()) { ws.send(error("receiver required")); return }
        val timestamp = msg["timestamp"]?.jsonPrimitive?.longOrNull ?: System.currentTimeMillis()
        val messageId = msg.str("messageId").ifEmpty { UUID.randomUUID().toString() }
        val out = JsonObject(msg + mapOf(
            "sender" to JsonPrimitive(me), "senderMobile" to JsonPrimitive(me),
            "receiver" to JsonPrimitive(receiver), "receiverMobile" to JsonPrimitive(receiver),
            "timestamp" to JsonPrimitive(timestamp), "messageId" to JsonPrimitive(messageId),
            "senderName" to JsonPrimitive(msg.str("senderName").ifEmpty { Store.findUser(me)?.fullName ?: me }),
        ))
        val delivered = toMembers(me, msg.str("adId"), out) ?: deliver(receiver, out.toString())
        ws.send(buildJsonObject {
            put("type", "ack"); put("timestamp", timestamp); put("messageId", messageId)
            put("status", if (delivered) "delivered" else "stored")
        }.toString())
    }

    /** Sends to [mobile] now, or holds it for their next auth; whether it went out now. */
    private fun deliver(mobile: String, text: String): Boolean =
        (Sessions.sendTo(mobile, text) > 0).also { if (!it) Sessions.hold(mobile, text) }

    /**
     * A post in the group, channel or class [adId] goes to each of its members but [me], under the
     * id their chat with it reads (ChatActivity opens a group or class by its id without "@"/"%",
     * and WebSocketService files a post whose receiver has no "@", "#" or "$" under its sender),
     * with that member's chat_id for a class. Null when [adId] is none of them.
     */
    private fun toMembers(me: String, adId: String, out: JsonObject): Boolean? {
        val members = synchronized(GroupRoutes) { GroupRoutes.targets[adId]?.members?.keys?.minus(me) } ?: return null
        val chat = adId.removePrefix("@").removePrefix("%")
        return members.map { m ->
            val chatId = if (adId.startsWith("%")) listOf(m, chat).sorted().joinToString("_") else adId
            deliver(m, JsonObject(out + mapOf("sender" to JsonPrimitive(chat), "receiver" to JsonPrimitive(chat),
                "receiverMobile" to JsonPrimitive(chat), "chat_id" to JsonPrimitive(chatId))).toString())
        }.any { it }
    }

    /** Other peer-to-peer messages that name a receiver (typing, files, whiteboard, calls) pass through live only. */
    private fun relayOther(ws: WebSocket, me: String, msg: JsonObject) {
        val receiver = msg.str("receiverMobile").ifEmpty { msg.str("receiver") }.ifEmpty { msg.str("to") }
        if (receiver.isEmpty()) { ws.send(error("unknown message type: ${msg.str("type")}")); return }
        Sessions.sendTo(receiver, JsonObject(msg + mapOf(
            "sender" to JsonPrimitive(me), "senderMobile" to JsonPrimitive(me), "from" to JsonPrimitive(me),
        )).toString())
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
        mobile?.let { Sessions.leave(it, webSocket) }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        mobile?.let { Sessions.leave(it, webSocket) }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        mobile?.let { Sessions.leave(it, webSocket) }
    }

    private fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""

    private fun error(message: String) = buildJsonObject { put("type", "error"); put("message", message) }.toString()
}
