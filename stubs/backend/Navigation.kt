// Stand-in for the API server's riding endpoints: route planning (avoid points and waypoints),
// road reports ("avoid") with likes and comments, help requests ("asks") and their helpers,
// riding companions, and the ride settlement that awards fuel.
package backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Navigation(backend: Backend) {
    private val ids = AtomicInteger()
    private val avoids = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val comments = ConcurrentHashMap<Int, MutableList<Map<String, Any>>>()
    private val asks = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val accompanies = ConcurrentHashMap<Int, MutableMap<String, Any>>()

    /** The help types the urgent-help screen offers. */
    val askTypes = listOf("事故" to "需要救援", "故障" to "车辆无法行驶", "没有燃料" to "需要支援")
        .mapIndexed { i, (name, desc) -> mapOf("id" to i + 1, "type" to i + 1, "name" to name, "desc" to desc, "icon" to "") }

    init {
        // Reported points within about 5 km of the straight line are avoided: "lng,lat,id,type".
        backend.route("GET", "nav/route/way", true) { req ->
            val (olng, olat) = req.query["origin"].orEmpty().split(",").map { it.toDouble() }
            val (dlng, dlat) = req.query["destination"].orEmpty().split(",").map { it.toDouble() }
            val near = avoids.values.filter { nearLine(it, olng, olat, dlng, dlat) }
            mapOf("avoid" to near.map { "${it["lng"]},${it["lat"]},${it["id"]},${it["type"]}" }, "way" to listOf<String>())
        }
        backend.route("GET", "nav/way/new2", true) { _ -> avoids.values.map { it + ("latlng" to "${it["lng"]},${it["lat"]}") } }
        backend.route("GET", "nav/tasks/process", true) { req ->
            accompanies.values.filter { it["target_id"] == req.me()["id"] && it["status"] == "0" }.map { it + ("type" to "accompany") }
        }
        backend.route("POST", "avoid", true) { req ->
            val form = req.form()
            newItem(avoids, req, mapOf("name" to form["name"].orEmpty(), "lng" to form["lng"].orEmpty(), "lat" to form["lat"].orEmpty(),
                "type" to form["type"].orEmpty(), "desc" to form["desc"].orEmpty(), "likes" to 0))
        }
        backend.route("GET", "avoid/{id}", true) { req -> find(avoids, req.path[0]) }
        backend.route("POST", "avoid/{id}/like", true) { req -> find(avoids, req.path[0]).apply { put("likes", get("likes") as Int + 1) } }
        backend.route("GET", "avoid/{id}/comments", true) { req ->
            val all = comments[find(avoids, req.path[0])["id"] as Int].orEmpty()
            all.drop(req.query["offset"]?.toIntOrNull() ?: 0).take(req.query["limit"]?.toIntOrNull() ?: 30)
        }
        backend.route("POST", "avoid/{id}/comment", true) { req ->
            val comment = author(req.me()) + req.json().filterValues { it != null }.mapValues { it.value!! } + ("id" to ids.incrementAndGet())
            comments.getOrPut(find(avoids, req.path[0])["id"] as Int) { mutableListOf() }.add(0, comment)
            comment
        }
        backend.route("GET", "asks/types", true) { _ -> askTypes }
        backend.route("POST", "asks", true) { req -> newItem(asks, req, req.json().filterValues { it != null }.mapValues { it.value!! } + ("status" to "0")) }
        backend.route("GET", "asks/{id}", true) { req -> find(asks, req.path[0]) }
        for ((op, status) in listOf("apply" to "1", "unapply" to "0", "complete" to "2", "cancel" to "3"))
            backend.route("PUT", "asks/{id}/$op", true) { req ->
                find(asks, req.path[0]).apply {
                    put("status", status)
                    if (op == "apply") put("helper_id", req.me()["id"]!!) else if (op == "unapply") remove("helper_id")
                }
            }
        backend.route("GET", "accompany/invite/me", true) { req -> accompanies.values.filter { it["target_id"] == req.me()["id"] } }
        backend.route("POST", "accompany", true) { req -> newItem(accompanies, req, req.json().filterValues { it != null }.mapValues { it.value!! } + ("status" to "0")) }
        backend.route("POST", "accompany/{id}/apply", true) { req -> find(accompanies, req.path[0]).apply { putAll(req.json().filterValues { it != null }.mapValues { it.value!! }) } }
        backend.route("PUT", "accompany/{id}/status/{op}", true) { req -> find(accompanies, req.path[0]).apply { put("status", req.path[1]) } }
        // One fuel point for each whole kilometre ridden.
        backend.route("POST", "stroke/settle", true) { req ->
            val km = req.json()["mileage"].toString().toDoubleOrNull() ?: 0.0
            mapOf("fuel_score" to km.toInt(), "mileage" to km)
        }
    }

    private fun author(me: Map<String, Any>) = mapOf("user_id" to me["id"]!!, "username" to me["name"]!!, "avatar" to me["avatar"]!!, "phone" to me["phone"]!!)

    private fun newItem(table: MutableMap<Int, MutableMap<String, Any>>, req: Request, fields: Map<String, Any>): MutableMap<String, Any> {
        val id = ids.incrementAndGet()
        return (author(req.me()) + fields + ("id" to id)).toMutableMap().also { table[id] = it }
    }

    private fun find(table: Map<Int, MutableMap<String, Any>>, id: String) = id.toIntOrNull()?.let { table[it] } ?: throw HttpError(404, "不存在")

    private fun nearLine(p: Map<String, Any>, olng: Double, olat: Double, dlng: Double, dlat: Double): Boolean {
        val x = p["lng"].toString().toDoubleOrNull() ?: return false
        val y = p["lat"].toString().toDoubleOrNull() ?: return false
        val dx = dlng - olng
        val dy = dlat - olat
        val t = if (dx == 0.0 && dy == 0.0) 0.0 else (((x - olng) * dx + (y - olat) * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
        return Math.hypot(x - (olng + t * dx), y - (olat + t * dy)) < 0.05
    }
}
