// Stand-in for the API server's chat side: the chat plug-in's contacts (friends are the users one
// follows or has as contacts in the chat service; groups; strangers one has chatted with) and
// groups, following, user search, the QR codes of users and groups (zxing core) and what scanning
// one opens, and the replies and mentions inbox drawn from the comments on the feeds. A fleet's
// group (Trips) is answered from the fleet; the chat stand-in learns each group's name and members here.
package backend

import com.hyphenate.chat.InMemoryServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Chat(private val backend: Backend) {
    private val groups = ConcurrentHashMap<String, MutableMap<String, Any>>()
    private val groupIds = AtomicInteger(100000000)

    init {
        InMemoryServer.serverMembers = java.util.function.Function { id -> findGroup(id)?.let { group -> membersOf(group).map { it.toString() } } }
        InMemoryServer.serverName = java.util.function.Function { id -> findGroup(id)?.get("name")?.toString() }
        backend.route("GET", "easemob-plug/user/contacts", true) { req -> contactsOf(req.me(), listOf()) }
        backend.route("POST", "easemob-plug/user/contacts/cache", true) { req ->
            contactsOf(req.me(), (req.json()["ids"] as List<*>? ?: listOf<Any>()).map { it.toString() })
        }
        backend.route("POST", "easemob-plug/user/groups", true) { req ->
            val members = listOf(req.me()) + usersIn(req.form()["users"])
            if (members.size < 2) throw HttpError(422, "请选择联系人")
            val id = groupIds.incrementAndGet().toString()
            val group = mutableMapOf<String, Any>("id" to id, "name" to members.joinToString("、") { it["name"].toString() }, "owner" to req.me()["id"]!!,
                "description" to "", "avatar" to "", "members" to members.map { it["id"] as Int }.toMutableList())
            groups[id] = group
            groupView(group) + ("groupid" to id)
        }
        backend.route("GET", "easemob-plug/user/groups/{id}", true) { req -> groupView(groupOf(req.path[0])) }
        backend.route("PUT", "easemob-plug/user/groups/{id}", true) { req ->
            val group = memberGroup(req)
            val body = req.json()
            if (body.containsKey("description") && group["owner"] != req.me()["id"]) throw HttpError(403, "只有群主可以修改群公告")
            for (key in listOf("name", "description")) body[key]?.let { group[key] = it.toString() }
            groupView(group)
        }
        backend.route("POST", "easemob-plug/user/groups/{id}/users", true) { req ->
            join(memberGroup(req), usersIn(req.form()["users"]))
            groupView(memberGroup(req))
        }
        backend.route("GET", "/storage/qrcode/{kind}/{file}", false) { req -> Bytes("image/png", qrPng(content(req.path[0], req.path[1].removeSuffix(".png")), 240)) }
        backend.route("POST", "qrcode", true) { req ->
            val match = Regex("/qrcode/([ug])/([^/]+)$").find(req.json()["content"].toString()) ?: throw HttpError(422, "无法识别的二维码")
            val (kind, id) = match.destructured
            if (kind == "u") return@route mapOf("type" to "im_user", "params" to mapOf("id" to userOf(id)["id"]))
            join(groupOf(id), listOf(req.me()))
            mapOf("type" to "im_group", "params" to mapOf("id" to id))
        }
        backend.route("GET", "user/comments", true) { req -> inbox(req) { true } }
        backend.route("GET", "user/ats", true) { req ->
            inbox(req) { it["body"].toString().contains("@" + req.me()["name"]) }.map { it + ("target" to it["user"]!!) }
        }
    }

    /**
     * The signed-in member leaves a chat group (DELETE easemob-plug/user/groups/{id}/abort, which
     * Trips serves and hands on here for a group that is no fleet's); the last one out ends it, an
     * owner hands it on.
     */
    fun leave(req: Request): Map<String, Any> {
        val group = memberGroup(req)
        val members = membersOf(group)
        members.remove(req.me()["id"])
        if (members.isEmpty()) groups.remove(group["id"]) else if (group["owner"] == req.me()["id"]) group["owner"] = members[0]
        return mapOf()
    }

    /** The text the QR code of a user ("u") or group ("g") holds; scanning posts it back to "qrcode". */
    fun content(kind: String, id: String) = "${backend.apiUrl}qrcode/$kind/$id"

    /** Comments and replies others left on the signed-in user's feeds that [keep] accepts, newest first, as the inbox rows read them. */
    private fun inbox(req: Request, keep: (Map<String, Any>) -> Boolean): List<Map<String, Any>> {
        val me = req.me()
        val mine = synchronized(backend.feeds.feeds) { backend.feeds.feeds.filter { it["user_id"] == me["id"] } }
        return mine.flatMap { feed -> backend.feeds.withReplies(synchronized(backend.feeds.comments) { backend.feeds.comments[feed["id"] as Int].orEmpty().toList() }).map { feed to it } }
            .filter { (_, c) -> c["user_id"] != me["id"] && keep(c) }.sortedByDescending { (_, c) -> c["id"] as Int }
            .map { (feed, c) -> c + mapOf("user" to public(backend.accounts.users[c["user_id"] as Int]!!), "commentable" to feed, "feed" to feed, "target" to public(me), "created_at" to c["old"].toString()) }
            .drop(req.query["offset"]?.toIntOrNull() ?: 0).take(req.query["limit"]?.toIntOrNull() ?: 30)
    }

    private fun contactsOf(me: Map<String, Any>, ids: List<String>): Map<String, Any> {
        val friends = (backend.feeds.followed(me) + InMemoryServer.contactsOf(me["id"].toString()).mapNotNull { it.toIntOrNull() }).mapNotNull { backend.accounts.users[it] }
        val joined = groups.values.filter { membersOf(it).contains(me["id"]) } + backend.trips.groupsOf(me)
        val known = friends.map { it["id"].toString() } + joined.map { it["id"].toString() }
        val strangers = ids.filter { it !in known }.mapNotNull { id -> id.toIntOrNull()?.let { backend.accounts.users[it] } }
        return mapOf("friends" to friends.map { public(it) }, "groups" to joined.map { groupView(it) }, "stranger" to strangers.map { public(it) })
    }

    private fun groupView(group: Map<String, Any>): Map<String, Any> {
        val members = membersOf(group).mapNotNull { backend.accounts.users[it] }.map { public(it) }
        return group - "members" + mapOf("affiliations" to members, "affiliations_count" to members.size, "qrcode_url" to "${backend.apiUrl.removeSuffix("api/v2/")}storage/qrcode/g/${group["id"]}.png")
    }

    private fun public(user: Map<String, Any>) = user - "phone" - "im_pwd_hash" + ("show_car" to "")


    private fun userOf(id: String) = id.toIntOrNull()?.let { backend.accounts.users[it] } ?: throw HttpError(404, "用户不存在")

    private fun usersIn(ids: String?) = ids.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull()?.let { id -> backend.accounts.users[id] } }

    /** A group made here, or a fleet's group (Trips). */
    private fun findGroup(id: String) = groups[id] ?: backend.trips.group(id)

    private fun groupOf(id: String) = findGroup(id) ?: throw HttpError(404, "群组不存在")

    /** The [users] not yet in the group join it; a fleet's group, its fleet. */
    private fun join(group: Map<String, Any>, users: List<MutableMap<String, Any>>) {
        val members = membersOf(group)
        users.filter { it["id"] !in members }.forEach { members.add(it["id"] as Int); group["fleet"]?.let { fleet -> backend.trips.join(fleet, it) } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun membersOf(group: Map<String, Any>) = group["members"] as MutableList<Int>

    private fun memberGroup(req: Request) = groupOf(req.path[0]).also { if (!membersOf(it).contains(req.me()["id"])) throw HttpError(403, "你不在该群组中") }
}
