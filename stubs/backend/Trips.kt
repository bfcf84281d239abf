// Stand-in for the API server's fleets (trips and riding teams): the list by city, keyword and
// status, one fleet with its members, create and edit, join by the fleet's code, collect, the
// steps (depart to the destination, finish) and leaving the fleet's group. Each fleet has a post in
// the feed list, where its comments (and replies, and their likes) are kept, and a topic naming its
// album's posts. A fleet is "0" (not started) until its muster time, then "1" (mustering).
package backend

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Trips(private val backend: Backend) {
    private val ids = AtomicInteger()
    private val fleets = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val members = ConcurrentHashMap<Int, MutableList<MutableMap<String, Any>>>()
    private val collectors = ConcurrentHashMap<Int, MutableSet<Any>>()
    private val fields = listOf("title", "muster_lng", "muster_lat", "finish_lng", "finish_lat", "muster_at", "start_at", "claim",
        "muster_show", "finish_show", "desc")

    init {
        backend.route("GET", "fleets/get", true) { req ->
            val me = req.me()["id"]
            val q = req.query
            fleets.values.sortedByDescending { it["id"] as Int }.map { view(it, req.me()) }.filter { fleet ->
                (q["owner_id"] != "self" || fleet["user_id"] == me) && (q["member_id"] != "self" || fleet["is_joined"] == true) &&
                    (q["ignore_owner_self"] != "1" || fleet["user_id"] != me) &&
                    (q["city"].isNullOrEmpty() || listOf("muster_show", "finish_show").any { fleet[it].toString().contains(q["city"]!!) }) &&
                    (q["keyword"].isNullOrEmpty() || fleet["title"].toString().contains(q["keyword"]!!)) &&
                    when (q["status"]) { "1" -> fleet["step"] == "0"; "2" -> fleet["step"] == "1" || fleet["step"] == "2"; "3" -> fleet["step"] == "3"; else -> true }
            }
        }
        backend.route("GET", "fleets/collects", true) { req ->
            val offset = req.query["offset"]?.toIntOrNull() ?: 0
            fleets.values.filter { collectors.getValue(it["id"] as Int).contains(req.me()["id"]) }.sortedByDescending { it["id"] as Int }
                .drop(offset).take(req.query["limit"]?.toIntOrNull() ?: 30).map { view(it, req.me()) }
        }
        backend.route("POST", "fleets/join", true) { req ->
            val fleet = fleets.values.firstOrNull { it["password"] == req.form()["password"] } ?: throw HttpError(422, "车队口令错误")
            if (stepOf(fleet) == "3") throw HttpError(422, "行程已结束")
            val list = members.getValue(fleet["id"] as Int)
            if (list.none { it["id"] == req.me()["id"] }) list.add(req.me())
            view(fleet, req.me())
        }
        backend.route("POST", "fleets", true) { req ->
            val body = req.json()
            if (body["title"].toString().isBlank()) throw HttpError(422, "车队标题不能为空")
            val id = ids.incrementAndGet()
            val me = req.me()
            val feed = post(me, body["desc"].toString(), "", listOf<Any>())
            val fleet = mutableMapOf<String, Any>("id" to id, "user_id" to me["id"]!!, "step" to "0", "feed_id" to feed["id"]!!,
                "topic_id" to "fleet$id", "im_group_id" to (900000 + id).toString(), "password" to (100000 + id * 7919 % 900000).toString())
            save(fleet, body)
            members[id] = Collections.synchronizedList(mutableListOf(me))
            collectors[id] = Collections.synchronizedSet(mutableSetOf())
            fleets[id] = fleet
            view(fleet, me)
        }
        backend.route("GET", "fleets/{id}", true) { req -> view(fleetOf(req), req.me()) }
        backend.route("PUT", "fleets/{id}", true) { req ->
            val fleet = ownFleet(req)
            save(fleet, req.json())
            view(fleet, req.me())
        }
        backend.route("PUT", "fleets/{id}/collect", true) { req ->
            val set = collectors.getValue(fleetOf(req)["id"] as Int)
            if (!set.remove(req.me()["id"])) set.add(req.me()["id"]!!)
            mapOf<String, Any>()
        }
        backend.route("PUT", "fleets/{id}/step/{status}", true) { req ->
            val fleet = ownFleet(req)
            when (req.path[1]) {
                "dest" -> if (stepOf(fleet) == "1") fleet["step"] = "2" else throw HttpError(422, "车队未到集结时间")
                "finish" -> if (stepOf(fleet) != "3") fleet["step"] = "3" else throw HttpError(422, "行程已结束")
                else -> throw HttpError(404, "Not Found")
            }
            view(fleet, req.me())
        }
        // Leaving a fleet is leaving its group chat; the organiser stays.
        backend.route("DELETE", "easemob-plug/user/groups/{id}/abort", true) { req ->
            val fleet = fleets.values.firstOrNull { it["im_group_id"] == req.path[0] } ?: throw HttpError(404, "群组不存在")
            if (fleet["user_id"] == req.me()["id"]) throw HttpError(422, "队长不能退出车队")
            members.getValue(fleet["id"] as Int).removeIf { it["id"] == req.me()["id"] }
            mapOf<String, Any>()
        }
        // A post; the album of a fleet holds the posts that name its topic.
        backend.route("POST", "feeds", true) { req ->
            val body = req.json()
            val topics = (body["topics"] as? List<*>).orEmpty().map { id ->
                val fleet = fleets.values.firstOrNull { it["topic_id"] == id }
                if (fleet != null && members.getValue(fleet["id"] as Int).none { it["id"] == req.me()["id"] }) throw HttpError(403, "加入车队后才能上传")
                fleet?.let { mapOf("id" to id, "name" to it["title"]) } ?: backend.feeds.topics.firstOrNull { it["id"].toString() == id.toString() }
                    ?: throw HttpError(422, "圈子不存在")
            }
            val images = (body["images"] as? List<*>).orEmpty().map { mapOf("url" to urlOf(it.toString()), "dimension" to mapOf("width" to 500, "height" to 500)) }
            post(req.me(), body["feed_content"].toString(), if (topics.isEmpty()) "" else topics, images)
        }
        // The album's organiser (or the poster) takes a whole post away.
        backend.route("DELETE", "feeds/{id}/currency", true) { req ->
            val feed = albumFeed(req)
            backend.feeds.feeds.remove(feed)
            mapOf<String, Any>()
        }
        // A comment on a post (comment_id empty) or a reply under one, or the post's images replaced.
        backend.route("PUT", "feeds/{id}", true) { req ->
            val feed = backend.feeds.feeds.firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "动态不存在")
            val body = req.json()
            if (body.containsKey("images")) {
                albumFeed(req)
                feed["images"] = (body["images"] as List<*>).map { mapOf("url" to it.toString(), "dimension" to mapOf("width" to 500, "height" to 500)) }
                return@route feed
            }
            if (body["body"].toString().isBlank()) throw HttpError(422, "评论内容不能为空")
            val comment = mapOf("id" to System.nanoTime(), "body" to body["body"].toString(), "like_count" to 0, "is_liked" to false,
                "old" to "刚刚", "user" to publicOf(req.me()), "comments" to "")
            val list = backend.feeds.comments.getOrPut(feed["id"] as Int) { Collections.synchronizedList(mutableListOf()) }
            val at = list.indexOfFirst { it["id"].toString() == body["comment_id"].toString() }
            if (at >= 0) list[at] = list[at] + ("comments" to (list[at]["comments"] as? List<*>).orEmpty() + comment)
            else list.add(comment)
            feed["feed_comment_count"] = feed["feed_comment_count"] as Int + 1
            comment
        }
        // Likes a comment or a reply, or takes the like back.
        backend.route("PUT", "comments/{id}/likes", true) { req ->
            synchronized(backend.feeds.comments) {
                for (list in backend.feeds.comments.values) for ((i, c) in list.withIndex()) {
                    if (c["id"].toString() == req.path[0]) return@route liked(c).also { list[i] = it }
                    val replies = (c["comments"] as? List<Map<String, Any>>) ?: continue
                    val at = replies.indexOfFirst { it["id"].toString() == req.path[0] }
                    if (at >= 0) return@route liked(replies[at]).also { r -> list[i] = c + ("comments" to replies.toMutableList().also { it[at] = r }) }
                }
            }
            throw HttpError(404, "评论不存在")
        }
    }

    private fun post(me: Map<String, Any>, content: String, topics: Any, images: List<Any>): Map<String, Any> = backend.feeds.feeds.let { feeds ->
        synchronized(feeds) {
            mutableMapOf("id" to (feeds.maxOfOrNull { it["id"] as Int } ?: 0) + 1, "feed_content" to content, "user" to publicOf(me),
                "user_id" to me["id"]!!, "like_count" to 0, "has_liked" to false, "feed_comment_count" to 0, "shares_count" to 0,
                "feed_location" to "", "created_at" to now(), "topics" to topics, "images" to images).also { feeds.add(it) }
        }
    }

    /** A post its poster, or the organiser of a fleet whose album it is in, may change. */
    private fun albumFeed(req: Request): MutableMap<String, Any> {
        val feed = backend.feeds.feeds.firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "动态不存在")
        val topics = (feed["topics"] as? List<*>).orEmpty().map { ((it as? Map<*, *>)?.get("id") ?: it).toString() }
        if (feed["user_id"] != req.me()["id"] && fleets.values.none { it["topic_id"] in topics && it["user_id"] == req.me()["id"] })
            throw HttpError(403, "无权修改")
        return feed
    }

    private fun liked(c: Map<String, Any>): Map<String, Any> {
        val liked = c["is_liked"] != true
        return c + mapOf("is_liked" to liked, "like_count" to c["like_count"] as Int + if (liked) 1 else -1)
    }

    private fun fleetOf(req: Request): MutableMap<String, Any> = fleets[req.path[0].toIntOrNull()] ?: throw HttpError(404, "车队不存在")

    private fun ownFleet(req: Request): MutableMap<String, Any> =
        fleetOf(req).also { if (it["user_id"] != req.me()["id"]) throw HttpError(403, "只有队长可以操作") }

    /** Takes the form's fields; a cover or photo is a stored file's node (a new pick) or its URL (kept). */
    private fun save(fleet: MutableMap<String, Any>, body: Map<String, Any?>) {
        for (key in fields) fleet[key] = body[key]?.toString().orEmpty()
        fleet["logo"] = mapOf("url" to urlOf(body["logo"].toString()))
        fleet["images"] = (body["images"] as? List<*>).orEmpty().map { mapOf("url" to urlOf(it.toString())) }
    }

    private fun urlOf(file: String) = if (file.toIntOrNull() != null) backend.apiUrl + "storage/$file" else file

    private fun stepOf(fleet: Map<String, Any>): String =
        if (fleet["step"] == "0" && fleet["muster_at"].toString() <= now()) "1" else fleet["step"].toString()

    private fun view(fleet: Map<String, Any>, me: Map<String, Any>): Map<String, Any> {
        val list = members.getValue(fleet["id"] as Int).map { publicOf(it) }
        val owner = list.firstOrNull { it["id"] == fleet["user_id"] }
        return fleet + mapOf("step" to stepOf(fleet), "members" to list, "is_joined" to list.any { it["id"] == me["id"] },
            "has_collected" to collectors.getValue(fleet["id"] as Int).contains(me["id"]),
            "username" to owner?.get("name").toString(), "avatar" to owner?.get("avatar").toString())
    }

    private fun publicOf(user: Map<String, Any>) = user - "phone" - "im_pwd_hash"

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
}
