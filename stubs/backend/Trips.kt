// Stand-in for the API server's fleets (trips and riding teams): the list by city, keyword and
// status, one fleet with its members, create and edit, join by the fleet's code, collect, the
// steps (depart to the destination, finish) and leaving the fleet's group. Each fleet has a post in
// the feed list, where its comments (and replies, and their likes) are kept, and a topic naming its
// album's posts. A fleet is "0" (not started) until its muster time, then "1" (mustering).
package backend

import com.amap.api.services.core.LocalPlaces
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Trips(private val backend: Backend) {
    private val ids = AtomicInteger()
    private val fleets = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    val members = ConcurrentHashMap<Int, MutableList<MutableMap<String, Any>>>()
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
                    (q["city"].isNullOrEmpty() || listOf("muster", "finish").any { cityAt(fleet["${it}_lat"], fleet["${it}_lng"]) == q["city"] }) &&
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
            join(fleet["id"], req.me())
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
            val fleet = fleets.values.firstOrNull { it["im_group_id"] == req.path[0] } ?: return@route backend.chat.leave(req)
            if (fleet["user_id"] == req.me()["id"]) throw HttpError(422, "队长不能退出车队")
            members.getValue(fleet["id"] as Int).removeIf { it["id"] == req.me()["id"] }
            mapOf<String, Any>()
        }
    }

    private fun post(me: Map<String, Any>, content: String, topics: Any, images: List<Any>): Map<String, Any> =
        backend.feeds.add(mutableMapOf("feed_content" to content, "user_id" to me["id"]!!, "feed_location" to "", "topics" to topics, "images" to images))

    /** The chat group [id] of a fleet. */
    fun group(id: String): MutableMap<String, Any>? = fleets.values.firstOrNull { it["im_group_id"] == id }?.let { groupOf(it) }

    /** The chat groups of the fleets [me] is a member of. */
    fun groupsOf(me: Map<String, Any>) = fleets.values.filter { fleet -> members.getValue(fleet["id"] as Int).any { it["id"] == me["id"] } }.map { groupOf(it) }

    /** The [fleet]'s chat group, as Chat keeps groups: the organiser owns it and the fleet's members are its members. */
    private fun groupOf(fleet: Map<String, Any>): MutableMap<String, Any> = mutableMapOf("id" to fleet["im_group_id"]!!, "name" to fleet["title"]!!,
        "owner" to fleet["user_id"]!!, "description" to "", "avatar" to "", "fleet" to fleet["id"]!!,
        "members" to members.getValue(fleet["id"] as Int).map { it["id"] as Int }.toMutableList())

    /** [user] joins the fleet [id], once. */
    fun join(id: Any?, user: MutableMap<String, Any>) {
        val list = members.getValue(id as Int)
        if (list.none { it["id"] == user["id"] }) list.add(user)
    }

    /** The album topic of a fleet, which only its members post to; null for any other topic. */
    fun albumTopic(id: Any?, me: Map<String, Any>): Map<String, Any?>? {
        val fleet = fleets.values.firstOrNull { it["topic_id"] == id } ?: return null
        if (members.getValue(fleet["id"] as Int).none { it["id"] == me["id"] }) throw HttpError(403, "加入车队后才能上传")
        return mapOf("id" to id, "name" to fleet["title"])
    }

    /** Whether [me] organises a fleet whose album holds the feed. */
    fun organises(feed: Map<String, Any>, me: Map<String, Any>): Boolean {
        val topics = (feed["topics"] as? List<*>).orEmpty().map { ((it as? Map<*, *>)?.get("id") ?: it).toString() }
        return fleets.values.any { it["topic_id"] in topics && it["user_id"] == me["id"] }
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

    /** The city of a point, as the AMap stand-in's geocoding names it from its table of places. */
    private fun cityAt(lat: Any?, lng: Any?): String? =
        lat.toString().toDoubleOrNull()?.let { la -> lng.toString().toDoubleOrNull()?.let { LocalPlaces.nearest(la, it).city } }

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
