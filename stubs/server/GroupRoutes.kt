// Stand-in for the app's back-end server, used by the tests and the start command: the routes of
// groups, channels and classes. POST /api/group/create {name, description, type, category,
// members[{mobile,name}]} -> {success, group_id "@…"}; POST /api/channels {name, description,
// type, category} -> {success, channel_id "#…"}; POST /api/add-members {target_id,
// members[{mobile,name}]} -> {added, already_member, failed, kind}; POST /api/remove-members
// {target_id, members[mobile]} -> {removed, not_member, failed, kind}; GET /api/groups -> {groups[…]};
// GET /api/group/by-invite?token= -> {success, name, type, member_count}, POST joins -> {success, group_id};
// POST /api/class/create {name, subject, level, description, type, creator_name} -> {success, class_id "%…"};
// POST /api/class/add-member {class_id, new_mobile, new_name, role} -> {success};
// POST /api/group/update {group_id, …} and /api/class/update {class_id, …} {name?, description, who_can_post?, type?} -> {success};
// GET /api/group/detail?group_id= -> {group{…, settings{who_can_post}, members[{mobile,name,role}]}};
// GET /api/group/online-count?group_id=<id without @> -> {online_count} (members on the socket);
// POST /api/group/set-role {group_id, mobile, role} (creator), /api/group/leave {group_id},
// /api/group/delete {group_id} (creator), /api/group/delete-avatar {group_id} (admins); the chunked
// group avatar: POST /api/init_group_avatar_upload, GET /api/check_group_avatar_upload_status,
// POST /api/upload_group_avatar_chunk (multipart; the last chunk answers {complete, avatar}; channels
// use it too). GET /api/channels/{id} -> {subscriber_count, channel{…, members[mobile],
// member_details[{mobile,name,role}]}} (without the login token too, as the chat screen asks); PUT /api/channels/{id} {name, description, type} (admins);
// DELETE /api/channels/{id} (owner); POST /api/channels/{id}/unsubscribe; DELETE /api/channels/{id}/avatar.
// GET /api/class/detail?class_id= -> {class{…, is_teacher, who_can_post, settings{who_can_post}, members[{mobile,name,role}]}};
// GET /api/class/list -> {classes[…]} (the classes I am in); POST /api/class/leave {class_id}, /api/class/delete {class_id} (creator).
// GET /api/channels?mobile=&limit=&skip=&category= -> {channels[…], has_more} (public channels);
// GET /api/channels/discover -> {sections[{category, total, channels[…]}]}; GET /api/channels/mine?mobile=
// -> {channels[…]}; POST /api/channels/{id}/subscribe (needs the login token).
// Only the owner or an admin of the target may add or remove members. All need the login token.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object GroupRoutes {
    /** A group ("@"), channel ("#") or class ("%"): its fields and its members (mobile -> name). */
    class Target(
        val id: String, var name: String, var description: String, var type: String, var category: String,
        val owner: String,
    ) {
        val members = LinkedHashMap<String, String>()
        val admins = LinkedHashSet<String>()
        /** A class's subject and level, as created. */
        val info = HashMap<String, String>()
        var avatar = ""
        val createdAt = System.currentTimeMillis()
        val inviteToken = java.util.UUID.randomUUID().toString().replace("-", "")
        val kind get() = when (id.first()) { '#' -> "channel"; '%' -> "class"; else -> "group" }
        fun canManage(mobile: String) = mobile == owner || mobile in admins
    }

    val targets = LinkedHashMap<String, Target>()
    private var nextId = 1

    private fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull?.trim() ?: ""

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        val post = req.method == "POST"
        val mine = (post && path in setOf("/api/group/create", "/api/channels", "/api/add-members", "/api/remove-members")) ||
            (!post && path == "/api/groups") || path == "/api/group/by-invite" ||
            (post && path in setOf("/api/class/create", "/api/class/add-member", "/api/group/update", "/api/class/update"))
        channelLists(req, path)?.let { return it }
        if (!mine) return when {
            path.startsWith("/api/group/") || path.contains("group_avatar") -> groupInfo(req, path)
            path.startsWith("/api/channels/") -> channelInfo(req, path)
            path.startsWith("/api/class/") -> classInfo(req, path)
            else -> null
        }
        // The invite preview is open to anyone with the link; everything else needs the login token.
        val user = RestRoutes.authedUser(req)
            ?: if (path == "/api/group/by-invite" && !post) StandInUser("") else return RestRoutes.unauthorized()
        synchronized(this) {
            return when (path) {
                "/api/group/create", "/api/channels" -> create(path, user.mobile, user.fullName, RestRoutes.body(req))
                "/api/add-members" -> addMembers(user.mobile, RestRoutes.body(req))
                "/api/remove-members" -> removeMembers(user.mobile, RestRoutes.body(req))
                "/api/class/create" -> {
                    val b = RestRoutes.body(req)
                    if (b.str("name").isEmpty()) return RestRoutes.json(400) { put("success", false); put("message", "نام کلاس الزامی است") }
                    val id = "%class_${nextId++}"
                    targets[id] = Target(id, b.str("name"), b.str("description"), b.str("type"), "", user.mobile).apply {
                        members[user.mobile] = b.str("creator_name"); admins.add(user.mobile)
                        info["subject"] = b.str("subject"); info["level"] = b.str("level")
                    }
                    RestRoutes.json { put("success", true); put("class_id", id) }
                }
                "/api/class/add-member" -> {
                    val b = RestRoutes.body(req)
                    val t = targets[b.str("class_id")]?.takeIf { it.kind == "class" } ?: return RestRoutes.notFound()
                    if (!t.canManage(user.mobile)) return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
                    val mobile = b.str("new_mobile")
                    if (mobile.isEmpty()) return RestRoutes.json(400) { put("success", false) }
                    t.members[mobile] = b.str("new_name")
                    if (b.str("role") == "teacher") t.admins.add(mobile)
                    RestRoutes.json { put("success", true) }
                }
                "/api/group/update", "/api/class/update" -> {
                    val b = RestRoutes.body(req)
                    val kind = if (path == "/api/class/update") "class" else "group"
                    val t = targets[b.str("${kind}_id")]?.takeIf { it.kind == kind } ?: return RestRoutes.notFound()
                    if (!t.canManage(user.mobile)) return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
                    if ("name" in b) {
                        if (b.str("name").isEmpty()) return RestRoutes.json(400) { put("success", false); put("message", "نام الزامی است") }
                        t.name = b.str("name"); t.description = b.str("description")
                    }
                    b.str("who_can_post").takeIf { it.isNotEmpty() }?.let { t.info["who_can_post"] = it }
                    b.str("type").takeIf { it.isNotEmpty() }?.let { t.type = it }
                    RestRoutes.json { put("success", true) }
                }
                "/api/group/by-invite" -> {
                    val token = req.requestUrl?.queryParameter("token").orEmpty()
                    val t = targets.values.firstOrNull { it.inviteToken == token && token.isNotEmpty() } ?: return RestRoutes.notFound()
                    if (post) t.members.putIfAbsent(user.mobile, user.fullName)
                    RestRoutes.json {
                        put("success", true); put("group_id", t.id); put("name", t.name)
                        put("type", t.kind); put("member_count", t.members.size)
                    }
                }
                else -> RestRoutes.json {
                    put("success", true)
                    putJsonArray("groups") {
                        targets.values.filter { it.kind == "group" && user.mobile in it.members }.forEach { g ->
                            addJsonObject {
                                put("group_id", g.id); put("name", g.name); put("description", g.description)
                                put("type", g.type); put("category", g.category); put("member_count", g.members.size)
                                put("is_creator", g.owner == user.mobile); put("is_admin", g.canManage(user.mobile))
                                put("created_by", g.owner); put("avatar", g.avatar); put("invite_token", g.inviteToken)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun create(path: String, owner: String, ownerName: String, b: JsonObject): MockResponse {
        val name = b.str("name")
        if (name.isEmpty()) return RestRoutes.json(400) { put("success", false); put("message", "نام الزامی است") }
        val channel = path == "/api/channels"
        val id = (if (channel) "#" else "@") + "${if (channel) "channel" else "group"}_${nextId++}"
        val t = Target(id, name, b.str("description"), b.str("type"), b.str("category"), owner)
        t.members[owner] = ownerName
        (b["members"] as? JsonArray)?.forEach { m ->
            val o = m as? JsonObject ?: return@forEach
            o.str("mobile").takeIf { it.isNotEmpty() }?.let { t.members[it] = o.str("name") }
        }
        targets[id] = t
        return RestRoutes.json { put("success", true); put(if (channel) "channel_id" else "group_id", id) }
    }

    private fun addMembers(caller: String, b: JsonObject): MockResponse {
        val t = targets[b.str("target_id")] ?: return RestRoutes.notFound()
        if (!t.canManage(caller)) return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
        var added = 0; var already = 0; var failed = 0
        (b["members"] as? JsonArray)?.forEach { m ->
            val o = m as? JsonObject
            val mobile = o?.str("mobile").orEmpty()
            when {
                mobile.isEmpty() -> failed++
                mobile in t.members -> already++
                else -> { t.members[mobile] = o!!.str("name"); added++ }
            }
        }
        return RestRoutes.json { put("success", true); put("added", added); put("already_member", already); put("failed", failed); put("kind", t.kind) }
    }

    private fun removeMembers(caller: String, b: JsonObject): MockResponse {
        val t = targets[b.str("target_id")] ?: return RestRoutes.notFound()
        if (!t.canManage(caller)) return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
        var removed = 0; var notMember = 0; var failed = 0
        (b["members"] as? JsonArray)?.forEach { m ->
            val mobile = (m as? JsonPrimitive)?.contentOrNull.orEmpty()
            when {
                mobile.isEmpty() || mobile == t.owner -> failed++
                t.members.remove(mobile) != null -> { t.admins.remove(mobile); removed++ }
                else -> notMember++
            }
        }
        return RestRoutes.json { put("success", true); put("removed", removed); put("not_member", notMember); put("failed", failed); put("kind", t.kind) }
    }
}

/** Avatar uploads in progress: "groupId|fileName" -> (total chunks, received chunks). */
private val avatarUploads = HashMap<String, Pair<Int, java.util.TreeMap<Int, ByteArray>>>()
/** Uploaded group avatars by path. */
val groupAvatarFiles = HashMap<String, ByteArray>()

/** Group info and management: detail, online count, roles, leave, delete, avatar (chunked). */
private fun GroupRoutes.groupInfo(req: RecordedRequest, path: String): MockResponse? {
    val url = req.requestUrl!!
    if (path !in setOf("/api/group/detail", "/api/group/online-count", "/api/group/set-role", "/api/group/leave", "/api/group/delete",
            "/api/group/delete-avatar", "/api/init_group_avatar_upload", "/api/check_group_avatar_upload_status", "/api/upload_group_avatar_chunk")) return null
    val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
    fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull ?: ""
    synchronized(this) {
        fun managed(id: String): GroupRoutes.Target? = targets[id]?.takeIf { it.canManage(user.mobile) }
        return when (path) {
            "/api/group/detail" -> {
                val g = targets[url.queryParameter("group_id").orEmpty()]?.takeIf { it.kind == "group" } ?: return RestRoutes.notFound()
                RestRoutes.json {
                    put("success", true)
                    put("group", buildJsonObject {
                        put("group_id", g.id); put("name", g.name); put("description", g.description); put("avatar", g.avatar)
                        put("type", g.type); put("member_count", g.members.size); put("max_members", 256)
                        put("created_by", g.owner); put("creator_name", Store.findUser(g.owner)?.fullName ?: "")
                        put("created_at", g.createdAt); put("is_creator", g.owner == user.mobile)
                        put("is_admin", g.canManage(user.mobile)); put("is_member", user.mobile in g.members)
                        put("invite_token", g.inviteToken)
                        put("settings", buildJsonObject { put("who_can_post", g.info["who_can_post"] ?: "all") })
                        putJsonArray("members") {
                            g.members.forEach { (mobile, name) ->
                                addJsonObject {
                                    put("mobile", mobile); put("name", name)
                                    put("role", if (mobile == g.owner) "creator" else if (mobile in g.admins) "admin" else "member")
                                    put("joined_at", ""); put("added_by", g.owner); put("avatar", "")
                                }
                            }
                        }
                    })
                }
            }
            "/api/group/online-count" -> {
                val g = targets["@" + url.queryParameter("group_id").orEmpty()] ?: return RestRoutes.notFound()
                RestRoutes.json { put("success", true); put("online_count", g.members.keys.count { StandInServer.isConnected(it) }) }
            }
            "/api/check_group_avatar_upload_status" -> {
                val up = avatarUploads["${url.queryParameter("groupId")}|${url.queryParameter("fileName")}"]
                RestRoutes.json { put("exists", up != null); putJsonArray("receivedChunks") { up?.second?.keys?.forEach { add(JsonPrimitive(it)) } } }
            }
            else -> {
                if (req.method != "POST") return RestRoutes.notFound()
                if (path == "/api/upload_group_avatar_chunk") return avatarChunk(req)
                val b = RestRoutes.body(req)
                val id = b.s("group_id").ifEmpty { b.s("groupId") }
                val forbidden = RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
                when (path) {
                    "/api/group/set-role" -> {
                        val g = targets[id]?.takeIf { it.owner == user.mobile } ?: return forbidden
                        val m = b.s("mobile")
                        if (m !in g.members || m == g.owner) return RestRoutes.notFound()
                        if (b.s("role") == "admin") g.admins.add(m) else g.admins.remove(m)
                        RestRoutes.json { put("success", true) }
                    }
                    "/api/group/leave" -> {
                        val g = targets[id]?.takeIf { user.mobile in it.members } ?: return RestRoutes.notFound()
                        g.members.remove(user.mobile); g.admins.remove(user.mobile)
                        RestRoutes.json { put("success", true) }
                    }
                    "/api/group/delete" -> {
                        targets[id]?.takeIf { it.owner == user.mobile } ?: return forbidden
                        targets.remove(id)
                        RestRoutes.json { put("success", true) }
                    }
                    "/api/group/delete-avatar" -> {
                        val g = managed(id) ?: return forbidden
                        groupAvatarFiles.remove(g.avatar); g.avatar = ""
                        RestRoutes.json { put("success", true) }
                    }
                    "/api/init_group_avatar_upload" -> {
                        managed(id) ?: return forbidden
                        avatarUploads["$id|${b.s("fileName")}"] = b.s("totalChunks").toInt() to java.util.TreeMap()
                        RestRoutes.json { put("success", true) }
                    }
                    else -> RestRoutes.notFound()
                }
            }
        }
    }
}

/** A chunk of a group avatar (multipart fileName, groupId, chunkIndex, totalChunks, checksum, chunk); the last one stores it. */
private fun GroupRoutes.avatarChunk(req: RecordedRequest): MockResponse {
    val boundary = req.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: ""
    val f = HashMap<String, String>(); var data: ByteArray? = null
    okhttp3.MultipartReader(req.body, boundary).use { r ->
        while (true) {
            val part = r.nextPart() ?: break
            val cd = part.headers["Content-Disposition"] ?: ""
            val name = Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: ""
            val bytes = part.body.readByteArray()
            if (cd.contains("filename=")) data = bytes else f[name] = String(bytes, Charsets.UTF_8)
        }
    }
    val id = f["groupId"].orEmpty()
    val up = avatarUploads["$id|${f["fileName"]}"] ?: return RestRoutes.notFound()
    val chunk = data ?: return RestRoutes.json(400) { put("success", false) }
    val sha1 = java.security.MessageDigest.getInstance("SHA-1").digest(chunk).joinToString("") { "%02x".format(it) }
    if (sha1 != f["checksum"]) return RestRoutes.json(400) { put("success", false); put("message", "checksum") }
    up.second[f["chunkIndex"].orEmpty().toInt()] = chunk
    if (up.second.size < up.first) return RestRoutes.json { put("success", true); put("complete", false) }
    avatarUploads.remove("$id|${f["fileName"]}")
    val g = targets[id] ?: return RestRoutes.notFound()
    val path = "/uploads/group_avatars/${id.removePrefix("@")}_${System.currentTimeMillis()}.jpg"
    groupAvatarFiles[path] = up.second.values.fold(ByteArray(0)) { a, b -> a + b }
    g.avatar = path
    return RestRoutes.json { put("success", true); put("complete", true); put("avatar", path) }
}

/** One channel: GET detail, PUT {name, description, type}, DELETE (owner), POST …/unsubscribe, DELETE …/avatar. */
private fun GroupRoutes.channelInfo(req: RecordedRequest, path: String): MockResponse? {
    val seg = req.requestUrl!!.pathSegments   // api, channels, <id>[, action]
    if (seg.size !in 3..4) return null
    val id = seg[2]
    val action = seg.getOrNull(3)
    if (action != null && action !in setOf("unsubscribe", "avatar")) return null
    // The chat screen reads a channel's detail without the login token (ChatDetailsLoader).
    val user = RestRoutes.authedUser(req) ?: if (action == null && req.method == "GET") StandInUser("") else return RestRoutes.unauthorized()
    fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull ?: ""
    synchronized(this) {
        val c = targets[id]?.takeIf { it.kind == "channel" } ?: return RestRoutes.notFound()
        val forbidden = RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
        return when {
            action == "unsubscribe" && req.method == "POST" -> {
                if (c.members.remove(user.mobile) == null) return RestRoutes.notFound()
                c.admins.remove(user.mobile); RestRoutes.json { put("success", true) }
            }
            action == "avatar" && req.method == "DELETE" -> {
                if (!c.canManage(user.mobile)) return forbidden
                groupAvatarFiles.remove(c.avatar); c.avatar = ""; RestRoutes.json { put("success", true) }
            }
            action != null -> RestRoutes.notFound()
            req.method == "GET" -> RestRoutes.json {
                put("success", true)
                put("subscriber_count", c.members.size)
                put("channel", buildJsonObject {
                    put("channel_id", c.id); put("name", c.name); put("description", c.description); put("avatar", c.avatar)
                    put("type", c.type); put("category", c.category); put("created_by", c.owner)
                    put("creator_name", Store.findUser(c.owner)?.fullName ?: ""); put("created_at", c.createdAt)
                    put("is_admin", c.canManage(user.mobile)); put("invite_hash", c.inviteToken); put("audience", "")
                    putJsonArray("members") { c.members.keys.forEach { add(JsonPrimitive(it)) } }
                    putJsonArray("member_details") {
                        c.members.forEach { (mobile, name) ->
                            addJsonObject {
                                put("mobile", mobile); put("name", name)
                                put("role", if (mobile == c.owner) "creator" else if (mobile in c.admins) "admin" else "member")
                            }
                        }
                    }
                })
            }
            req.method == "PUT" -> {
                if (!c.canManage(user.mobile)) return forbidden
                val b = RestRoutes.body(req)
                if (b.s("name").isBlank()) return RestRoutes.json(400) { put("success", false); put("message", "نام الزامی است") }
                c.name = b.s("name"); c.description = b.s("description"); b.s("type").takeIf { it.isNotEmpty() }?.let { c.type = it }
                RestRoutes.json { put("success", true) }
            }
            req.method == "DELETE" -> {
                if (c.owner != user.mobile) return forbidden
                targets.remove(id); RestRoutes.json { put("success", true) }
            }
            else -> RestRoutes.notFound()
        }
    }
}

/** A group [name] owned by [owner] with [members] (mobiles) as the app would have made it; its id. */
fun StandInServer.addGroup(owner: String, name: String, vararg members: String): String = seed("@", owner, name, members)

/** A channel [name] owned by [owner] with [members] (mobiles) as followers; its id. */
fun StandInServer.addChannel(owner: String, name: String, vararg members: String): String = seed("#", owner, name, members)

private fun seed(prefix: String, owner: String, name: String, members: Array<out String>): String = synchronized(GroupRoutes) {
    val id = prefix + "seed_${GroupRoutes.targets.size + 1}"
    GroupRoutes.targets[id] = GroupRoutes.Target(id, name, "", "private", "", owner).apply {
        this.members[owner] = ""; members.forEach { this.members[it] = "" }
    }
    id
}

/** The members (mobiles) of the group, channel or class [id], or null when there is none. */
fun StandInServer.membersOf(id: String): Set<String>? = synchronized(GroupRoutes) { GroupRoutes.targets[id]?.members?.keys?.toSet() }

/** The invite token of the group or channel [id] (what its invite link ends with). */
fun StandInServer.inviteTokenOf(id: String): String = synchronized(GroupRoutes) { GroupRoutes.targets.getValue(id).inviteToken }

/** A class [name] taught by [teacher] with [students], as CreateClassActivity would have made it; its id. */
fun StandInServer.addClass(teacher: String, name: String, vararg students: String): String = synchronized(GroupRoutes) {
    val id = "%seed_${GroupRoutes.targets.size + 1}"
    GroupRoutes.targets[id] = GroupRoutes.Target(id, name, "", "private", "", teacher).apply {
        members[teacher] = ""; admins.add(teacher); students.forEach { members[it] = "" }
    }
    id
}

/** Classes: my list, detail, leave, delete. */
private fun GroupRoutes.classInfo(req: RecordedRequest, path: String): MockResponse? {
    if (path !in setOf("/api/class/detail", "/api/class/list", "/api/class/leave", "/api/class/delete")) return null
    val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
    synchronized(this) {
        if (path == "/api/class/list") return RestRoutes.json {
            put("success", true)
            putJsonArray("classes") {
                targets.values.filter { it.kind == "class" && user.mobile in it.members }.forEach { c ->
                    addJsonObject {
                        put("class_id", c.id); put("name", c.name); put("subject", c.info["subject"] ?: ""); put("level", c.info["level"] ?: "")
                        put("avatar", c.avatar); put("description", c.description); put("member_count", c.members.size)
                        put("created_by", c.owner); put("created_at", c.createdAt); put("is_creator", c.owner == user.mobile)
                        put("is_teacher", c.canManage(user.mobile)); put("type", c.type); put("max_members", 50); put("invite_token", c.inviteToken)
                    }
                }
            }
        }
        if (path == "/api/class/detail") {
            val c = targets[req.requestUrl!!.queryParameter("class_id").orEmpty()]?.takeIf { it.kind == "class" } ?: return RestRoutes.notFound()
            return RestRoutes.json {
                put("success", true)
                put("class", buildJsonObject {
                    put("class_id", c.id); put("name", c.name); put("description", c.description)
                    put("subject", c.info["subject"] ?: ""); put("level", c.info["level"] ?: ""); put("avatar", c.avatar)
                    put("type", c.type); put("member_count", c.members.size); put("max_members", 50)
                    put("created_by", c.owner); put("creator_name", Store.findUser(c.owner)?.fullName ?: "")
                    put("is_teacher", c.canManage(user.mobile)); put("is_member", user.mobile in c.members)
                    put("whiteboard_enabled", true); put("who_can_post", c.info["who_can_post"] ?: "all"); put("invite_token", c.inviteToken)
                    put("settings", buildJsonObject { put("who_can_post", c.info["who_can_post"] ?: "all") })
                    putJsonArray("members") {
                        c.members.forEach { (mobile, name) ->
                            addJsonObject { put("mobile", mobile); put("name", name); put("role", if (c.canManage(mobile)) "teacher" else "student") }
                        }
                    }
                })
            }
        }
        if (req.method != "POST") return RestRoutes.notFound()
        val id = RestRoutes.body(req)["class_id"]?.let { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()
        val c = targets[id]?.takeIf { it.kind == "class" } ?: return RestRoutes.notFound()
        when (path) {
            "/api/class/leave" -> {
                if (user.mobile !in c.members) return RestRoutes.notFound()
                c.members.remove(user.mobile); c.admins.remove(user.mobile)
            }
            else -> {
                if (c.owner != user.mobile) return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
                targets.remove(id)
            }
        }
        return RestRoutes.json { put("success", true) }
    }
}

/** Channel lists (public listing, discovery sections, mine) and subscribing. */
private fun GroupRoutes.channelLists(req: RecordedRequest, path: String): MockResponse? {
    val url = req.requestUrl!!
    val get = req.method == "GET"
    val subscribe = req.method == "POST" && path.startsWith("/api/channels/") && path.endsWith("/subscribe")
    if (!subscribe && !(get && path in setOf("/api/channels", "/api/channels/discover", "/api/channels/mine"))) return null
    synchronized(this) {
        val me = RestRoutes.authedUser(req)?.mobile ?: url.queryParameter("mobile").orEmpty()
        fun row(c: GroupRoutes.Target) = buildJsonObject {
            put("channel_id", c.id); put("name", c.name); put("description", c.description); put("avatar", c.avatar)
            put("member_count", c.members.size); put("created_by", c.owner); put("is_creator", c.owner == me)
            put("is_admin", c.canManage(me)); put("is_public", c.type != "private"); put("category", c.category)
            put("created_at", c.createdAt); put("invite_hash", c.inviteToken)
        }
        val listed = targets.values.filter { it.kind == "channel" && it.type != "private" }
        if (subscribe) {
            val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
            val c = targets[url.pathSegments[2]]?.takeIf { it.kind == "channel" } ?: return RestRoutes.notFound()
            c.members.putIfAbsent(user.mobile, user.fullName)
            return RestRoutes.json { put("success", true) }
        }
        return when (path) {
            "/api/channels/discover" -> RestRoutes.json {
                putJsonArray("sections") {
                    listed.groupBy { it.category.ifEmpty { "other" } }.forEach { (cat, list) ->
                        addJsonObject { put("category", cat); put("total", list.size); putJsonArray("channels") { list.forEach { add(row(it)) } } }
                    }
                }
            }
            "/api/channels/mine" -> RestRoutes.json {
                putJsonArray("channels") { targets.values.filter { it.kind == "channel" && me in it.members }.forEach { add(row(it)) } }
            }
            else -> {
                val category = url.queryParameter("category").orEmpty()
                val all = listed.filter { category.isEmpty() || it.category == category }
                val skip = url.queryParameter("skip")?.toIntOrNull() ?: 0
                val limit = url.queryParameter("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: all.size
                val page = all.drop(skip).take(limit)
                RestRoutes.json { putJsonArray("channels") { page.forEach { add(row(it)) } }; put("has_more", skip + page.size < all.size) }
            }
        }
    }
}
