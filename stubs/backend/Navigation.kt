// Stand-in for the API server's riding endpoints: route planning (avoid points and waypoints),
// road reports ("avoid") with likes and comments, help requests ("asks") and their helpers,
// riding companions, and the ride settlement that awards fuel.
package backend

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Navigation(private val backend: Backend) {
    /** Ride-together answers and the status each leaves. */
    private val ACCOMPANY = mapOf("agree" to "1", "refusal" to "2", "cancel" to "3", "timeout" to "4", "muster" to "5", "repent" to "6", "complete" to "7")

    /** Seconds a road report holds. */
    private val HOLDS = 2 * 3600L
    private val METRES = 111_320.0
    private val ids = AtomicInteger()
    private val avoids = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val comments = ConcurrentHashMap<Int, MutableList<Map<String, Any>>>()
    private val asks = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val accompanies = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val likers = ConcurrentHashMap<Int, MutableSet<Any>>()
    /** Each rider's last uploaded place ("lng", "lat") and subscription (status, subscribe_type, subscribe_id). */
    private val positions = ConcurrentHashMap<Any, Map<String, Any>>()

    /** The help types the urgent-help screen offers, by the app's codes (0, 紧急, is the screen's own button). */
    val askTypes = listOf("爆胎", "摔车人无伤", "摔车人受伤", "陷车", "特殊路况", "没有燃料")
        .mapIndexed { i, name -> mapOf("id" to i + 1, "type" to i + 1, "name" to name, "desc" to "", "icon" to "") }

    init {
        // Reported points within about 5 km of the straight line are avoided: "lng,lat,id,type".
        backend.route("GET", "nav/route/way", true) { req ->
            val (olng, olat) = req.query["origin"].orEmpty().split(",").map { it.toDouble() }
            val (dlng, dlat) = req.query["destination"].orEmpty().split(",").map { it.toDouble() }
            val near = avoids.values.filter { nearLine(it, olng, olat, dlng, dlat) }
            val way = avoids.values.mapNotNull { detour(it, olng, olat, dlng, dlat) }.sortedBy { it.first }.map { it.second }
            mapOf("avoid" to near.map { "${it["lng"]},${it["lat"]},${it["id"]},${it["type"]}" }, "way" to way)
        }
        // Reports still in force, each with "latlng" as "lng,lat".
        backend.route("GET", "nav/way/new2", true) { _ ->
            avoids.values.filter { it["timestamp"] as Long > now() }.map { it + ("latlng" to "${it["lng"]},${it["lat"]}") }
        }
        // This week's reporters, most reports first: "id" is the rider, "count" their reports.
        backend.route("GET", "avoid/top", true) { _ ->
            avoids.values.filter { it["created"] as Long > now() - 7 * 24 * 3600 }.groupBy { it["user_id"] }.values
                .sortedByDescending { it.size }.map { mapOf("id" to it[0]["user_id"], "username" to it[0]["username"], "avatar" to it[0]["avatar"], "count" to it.size) }
        }
        // Ride-together meetings under way: the rider who did not send the meeting point is the master, who rides to it.
        backend.route("GET", "nav/tasks/process", true) { req ->
            accompanies.values.filter { it["status"] == "5" && req.me()["id"] in listOf(it["user_id"], it["target_id"]) }
                .map { mapOf("type" to "accompany", "data" to it + ("is_master" to (it["muster_by"] != req.me()["id"]))) }
        }
        // A new report is pushed to every other rider as the "new_avoid" command.
        backend.route("POST", "avoid", true) { req ->
            val form = req.form()
            newItem(avoids, req, mapOf("name" to form["name"].orEmpty(), "lng" to form["lng"].orEmpty(), "lat" to form["lat"].orEmpty(),
                "type" to form["type"].orEmpty(), "desc" to form["desc"].orEmpty(), "likes_count" to 0, "share_img" to "",
                "created" to now(), "timestamp" to now() + HOLDS)).also { avoid ->
                backend.accounts.ids().filter { it != avoid["user_id"] }.forEach { push(it, "new_avoid", avoid.filterKeys { it in listOf("id", "lat", "lng", "type") }) }
            }
        }
        backend.route("GET", "avoid/{id}", true) { req -> withLiked(find(avoids, req.path[0]), req) }
        // One like per rider.
        backend.route("POST", "avoid/{id}/like", true) { req ->
            val avoid = find(avoids, req.path[0])
            if (likers.getOrPut(avoid["id"] as Int) { ConcurrentHashMap.newKeySet() }.add(req.me()["id"]!!)) avoid["likes_count"] = avoid["likes_count"] as Int + 1
            withLiked(avoid, req)
        }
        backend.route("GET", "avoid/{id}/comments", true) { req ->
            val all = comments[find(avoids, req.path[0])["id"] as Int].orEmpty()
            all.drop(req.query["offset"]?.toIntOrNull() ?: 0).take(req.query["limit"]?.toIntOrNull() ?: 30)
        }
        backend.route("POST", "avoid/{id}/comment", true) { req ->
            val me = req.me()
            val comment = req.json().filterValues { it != null }.mapValues { it.value!! } + mapOf("id" to ids.incrementAndGet(),
                "user" to mapOf("id" to me["id"], "name" to me["name"], "avatar" to me["avatar"]), "created_at" to "刚刚")
            comments.getOrPut(find(avoids, req.path[0])["id"] as Int) { mutableListOf() }.add(0, comment)
            comment
        }
        backend.route("GET", "asks/types", true) { _ -> askTypes }
        // A new request is pushed to every other rider as the "ask" command.
        backend.route("POST", "asks", true) { req ->
            val ask = newItem(asks, req, req.json().filterValues { it != null }.mapValues { it.value!! } + ("status" to "0"))
            val type = askTypes.firstOrNull { it["type"].toString() == ask["type"].toString() }
            val ext = mapOf("id" to ask["id"], "type" to ask["type"], "typename" to (type?.get("name") ?: ""), "lat" to ask["lat"], "lng" to ask["lng"],
                "name" to ask["username"], "avatar" to ask["avatar"], "sex" to req.me()["sex"], "show_car" to "", "message" to "距您%s的摩友需要帮助", "ignore_delay" to 60)
            backend.accounts.ids().filter { it != ask["user_id"] }.forEach { push(it, "ask", ext) }
            ask
        }
        backend.route("GET", "asks/{id}", true) { req -> find(asks, req.path[0]) }
        // The asker hears of a rescuer ("ask:apply", with the rescuer as JSON); the rescuer of a cancelled or completed request.
        for ((op, status) in listOf("apply" to "1", "unapply" to "0", "complete" to "2", "cancel" to "3"))
            backend.route("PUT", "asks/{id}/$op", true) { req ->
                find(asks, req.path[0]).apply {
                    put("status", status)
                    if (op == "apply") put("helper_id", req.me()["id"]!!) else if (op == "unapply") remove("helper_id")
                    if (op == "apply") push(get("user_id"), "ask:apply", mapOf("id" to get("id"), "rescue" to mapper.writeValueAsString(
                        req.me().filterKeys { it in listOf("id", "name", "avatar", "sex") } + ("show_car" to ""))))
                    else if (op != "unapply") get("helper_id")?.let { push(it, "ask:$op", mapOf("id" to get("id"))) }
                }
            }
        // Invitations to ride together: {id} of apply is the invited rider, who is listed the inviter ("id") and the
        // invitation ("aid"), with the seconds left to answer ("timer"); the inviter gets the invited rider's side, with
        // their last uploaded place ("lng", "lat"), where the team screen marks them. Each answer is pushed to the other
        // as acc_refresh: an agreement with the new deadline ("timeout", 3 minutes to find a place to stop), the meeting
        // point with where it is ("muster", "lng,lat").
        backend.route("GET", "accompany/invite/me", true) { req -> accompanies.values.filter { it["target_id"] == req.me()["id"] } }
        backend.route("POST", "accompany/{id}/apply", true) { req ->
            val target = req.path[0].toIntOrNull()?.let { backend.accounts.user(it) } ?: throw HttpError(404, "用户不存在")
            val body = req.json()
            val invite = newItem(accompanies, req, rider(req.me()) + mapOf("target_id" to target["id"]!!, "position" to "${body["lng"]},${body["lat"]}",
                "status" to "0", "timeout" to now() + 600))
            invite["aid"] = invite["id"]!!
            invite["id"] = req.me()["id"]!!
            push(target["id"], "acc_apply", invite + ("timer" to invite["timeout"] as Long - now()))
            invite + rider(target) + positions[target["id"]!!].orEmpty().filterKeys { it == "lng" || it == "lat" }
        }
        backend.route("PUT", "accompany/{id}/status/{op}", true) { req ->
            val status = ACCOMPANY[req.path[1]] ?: throw HttpError(422, "无效操作")
            find(accompanies, req.path[0]).apply {
                put("status", status)
                if (status == "1") put("timeout", now() + 180)
                if (status == "5") req.json().let { putAll(mapOf("muster_by" to req.me()["id"]!!, "position" to "${it["lng"]},${it["lat"]}", "muster" to "${it["lng"]},${it["lat"]}", "lng" to "${it["lng"]}", "lat" to "${it["lat"]}")) }
                push(if (req.me()["id"] == get("user_id")) get("target_id") else get("user_id"), "acc_refresh", filterKeys { it in listOf("aid", "status", "timeout", "muster") })
            }
        }
        // The location service uploads the rider's place and subscription and gets the riders of it: those
        // riding with the same fleet or partner ("fleet", "succor" and its id), or for "nearby" the riders near.
        // Status -2 (signed out) hides a rider.
        backend.route("PATCH", "user/positions", true) { req ->
            val body = req.json()
            val (lng, lat) = body["position"].toString().split(",")
            val mine = mapOf("lng" to lng.toDouble(), "lat" to lat.toDouble(), "status" to body["status"].toString(),
                "subscribe_type" to body["subscribe_type"].toString(), "subscribe_id" to body["subscribe_id"].toString())
            positions[req.me()["id"]!!] = mine
            val type = mine["subscribe_type"]
            mapOf("items" to others(req).filter { (_, at) -> if (type == "nearby") distance(at, mine) < NEAR
                else type in listOf("fleet", "succor") && at["subscribe_type"] == type && at["subscribe_id"] == mine["subscribe_id"] }
                .map { (user, at) -> rider(user) + ("position" to "${at["lng"]},${at["lat"]}") })
        }
        backend.route("GET", "user/search/radar", true) { req ->
            val mine = positions[req.me()["id"]!!]
            others(req).filter { (_, at) -> mine != null && distance(at, mine) < NEAR }
                .map { (user, at) -> rider(user) + ("position" to mapOf("lat" to at["lat"], "lng" to at["lng"])) }
        }
        // One fuel point for each whole kilometre ridden.
        backend.route("POST", "stroke/settle", true) { req ->
            val km = req.json()["mileage"].toString().toDoubleOrNull() ?: 0.0
            mapOf("fuel_score" to km.toInt(), "mileage" to km)
        }
    }

    /** A command message from the server to one rider, as the chat service delivers it. */
    private fun push(to: Any?, action: String, ext: Map<String, Any?>) {
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.addBody(EMCmdMessageBody(action))
        message.setFrom("admin")
        message.setTo(to.toString())
        ext.forEach { (k, v) -> message.setAttribute(k, v.toString()) }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    private fun now() = System.currentTimeMillis() / 1000

    /** Metres within which riders are near. */
    private val NEAR = 50000.0

    /** The other riders with a place who are not hidden, and their places. */
    private fun others(req: Request) = positions.filter { (id, at) -> id != req.me()["id"] && at["status"] != "-2" }
        .mapNotNull { (id, at) -> backend.accounts.user(id as Int)?.let { it to at } }

    /** Metres between two places ("lng", "lat") on the earth's surface. */
    private fun distance(a: Map<String, Any>, b: Map<String, Any>): Double {
        val (lat1, lat2) = Math.toRadians(a["lat"] as Double) to Math.toRadians(b["lat"] as Double)
        val h = Math.pow(Math.sin((lat2 - lat1) / 2), 2.0) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b["lng"] as Double - a["lng"] as Double) / 2), 2.0)
        return 2 * 6371000 * Math.asin(Math.sqrt(h))
    }

    private fun withLiked(avoid: Map<String, Any>, req: Request) = avoid + ("has_liked" to (likers[avoid["id"] as Int]?.contains(req.me()["id"]!!) == true))

    private fun rider(user: Map<String, Any>) = mapOf("id" to user["id"]!!, "name" to user["name"]!!, "avatar" to user["avatar"]!!, "sex" to user["sex"]!!, "show_car" to "")

    private fun author(me: Map<String, Any>) = mapOf("user_id" to me["id"]!!, "username" to me["name"]!!, "avatar" to me["avatar"]!!, "phone" to me["phone"]!!)

    private fun newItem(table: MutableMap<Int, MutableMap<String, Any>>, req: Request, fields: Map<String, Any>): MutableMap<String, Any> {
        val id = ids.incrementAndGet()
        return (author(req.me()) + fields + ("id" to id)).toMutableMap().also { table[id] = it }
    }

    private fun find(table: Map<Int, MutableMap<String, Any>>, id: String) = id.toIntOrNull()?.let { table[it] } ?: throw HttpError(404, "不存在")

    /**
     * The way is ridden around a hazard within 200 m of it (the app's own warning distance) and
     * not at its ends: a waypoint 500 m to the other side, with how far along the way it comes.
     */
    private fun detour(p: Map<String, Any>, olng: Double, olat: Double, dlng: Double, dlat: Double): Pair<Double, String>? {
        val x = p["lng"].toString().toDoubleOrNull() ?: return null
        val y = p["lat"].toString().toDoubleOrNull() ?: return null
        val k = Math.cos(Math.toRadians(olat))
        val dx = (dlng - olng) * k
        val dy = dlat - olat
        val span = Math.hypot(dx, dy)
        if (span == 0.0) return null
        val length = span * METRES
        val along = ((x - olng) * k * dx + (y - olat) * dy) / span * METRES
        val side = ((x - olng) * k * dy - (y - olat) * dx) / span * METRES
        if (Math.abs(side) > 200 || along < 200 || along > length - 200) return null
        val away = (if (side > 0) -500 - side else 500 - side) / length
        return along to "${x + away * dy / k},${y - away * dx}"
    }

    private fun nearLine(p: Map<String, Any>, olng: Double, olat: Double, dlng: Double, dlat: Double): Boolean {
        val x = p["lng"].toString().toDoubleOrNull() ?: return false
        val y = p["lat"].toString().toDoubleOrNull() ?: return false
        val dx = dlng - olng
        val dy = dlat - olat
        val t = if (dx == 0.0 && dy == 0.0) 0.0 else (((x - olng) * dx + (y - olat) * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
        return Math.hypot(x - (olng + t * dx), y - (olat + t * dy)) < 0.05
    }
}
