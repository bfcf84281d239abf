// Stand-in for the API server's endpoints behind organizations, fuel points and the DuoDuo event:
// an organization's sign-up and edits (user/organize), the daily sign-in week and sign-in, the
// tasks that earn fuel points, the fuel points ledger by month, and the DuoDuo event with its
// sessions, sign-up and map (its fence and the marks of the businesses taking part, with their
// pictures). Everything a rider does is kept in memory, per rider.
package backend

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Orgs(backend: Backend) {
    private val ids = AtomicInteger()
    private val day = SimpleDateFormat("yyyy-MM-dd")
    private val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /** Points a sign-in earns on each day of the week, Monday first. */
    val signPoints = listOf(5, 5, 10, 5, 5, 10, 20)
    val tasks: List<Map<String, Any>> = listOf(mapOf("title" to "每日签到", "amount" to 5), mapOf("title" to "发布动态", "amount" to 10),
        mapOf("title" to "分享给好友", "amount" to 5), mapOf("title" to "完成一次骑行", "amount" to 20))
    /** Each organization's details as signed up and edited, by its rider's phone; status 0 is in review. */
    val organizes: MutableMap<String, Map<String, Any?>> = ConcurrentHashMap()
    val signed: MutableMap<Int, MutableSet<String>> = ConcurrentHashMap()
    /** Each rider's fuel points ledger, newest last: id, title, created_at, type (1 earned, -1 spent), amount. */
    val ledger: MutableMap<Int, MutableList<Map<String, Any>>> = ConcurrentHashMap()

    /** DuoDuo: the sessions of the current event (start and end in epoch seconds; the organizers may reschedule them) and who joined which. */
    var sessions: List<Map<String, Any>>
    val joined: MutableMap<Int, MutableMap<String, Any>> = ConcurrentHashMap()

    init {
        val now = System.currentTimeMillis() / 1000
        sessions = (1..3).map { i ->
            mapOf("id" to i, "start" to now + i * 86400, "end" to now + i * 86400 + 7200, "is_allow_join" to (i != 3), "im_group_id" to "duoduo$i")
        }
        backend.route("PATCH", "user/organize", true) { req ->
            val body = req.json()
            if (body["name"]?.toString().isNullOrBlank()) throw HttpError(422, "请填写组织名称")
            val me = req.me()
            val organize = organizes[me["phone"].toString()].orEmpty() + body + ("status" to 0)
            organizes[me["phone"].toString()] = organize
            me + ("organize" to organize) - "im_pwd_hash"
        }
        backend.route("GET", "sign/signView", true) { req -> signView(req.me()["id"] as Int) }
        backend.route("POST", "sign/add", true) { req ->
            val id = req.me()["id"] as Int
            val date = req.form()["date"] ?: throw HttpError(422, "请选择签到日期")
            val week = week()
            val index = week.indexOf(date)
            if (index < 0 || date > day.format(Date())) throw HttpError(422, "还未到签到时间")
            if (!signed.getOrPut(id) { Collections.synchronizedSet(mutableSetOf()) }.add(date)) throw HttpError(422, "今日已签到")
            earn(id, "每日签到", signPoints[index])
            mapOf("date" to date, "get_integral" to signPoints[index])
        }
        backend.route("GET", "user/tasks", true) { tasks }
        backend.route("GET", "currency/orders", true) { req ->
            val month = req.query["month"].orEmpty()
            val after = req.query["after"]?.toIntOrNull()
            val limit = req.query["limit"]?.toIntOrNull() ?: 30
            ledger[req.me()["id"] as Int].orEmpty().reversed()
                .filter { it["created_at"].toString().startsWith(month) && (after == null || it["id"] as Int > after) }.take(limit)
        }
        backend.route("GET", "events/theme/duoduo", true) { req ->
            val mine = joined[req.me()["id"] as Int]
            val first = sessions.first()
            mapOf("current" to mapOf("id" to 1, "joined" to (mine != null), "is_allow_join" to true, "preparation" to first["start"] as Long - 3600,
                "start" to first["start"], "end" to sessions.last()["end"]), "list" to sessions)
        }
        backend.route("GET", "events/theme/duoduo/{id}/data", true) { req ->
            if (req.path[0] != "1") throw HttpError(404, "活动不存在")
            val picture = backend.apiUrl + "events/theme/duoduo/pictures/"
            mapOf("fence" to mapOf("center" to mapOf("name" to "天府广场", "lat" to 30.6574, "lng" to 104.0659),
                "points" to listOf(30.67 to 104.05, 30.67 to 104.08, 30.64 to 104.08, 30.64 to 104.05).map { mapOf("lat" to it.first, "lng" to it.second) }),
                "mark" to listOf(
                    mapOf("type" to "npc", "point" to mapOf("lat" to 30.66, "lng" to 104.06), "icon" to picture + "npc.png", "name" to "补给站",
                        "logo" to picture + "npc.png", "desc" to "找到补给站领取燃油值", "address" to "天府广场东侧", "banner" to listOf(picture + "npc.png")),
                    mapOf("type" to "shop", "point" to mapOf("lat" to 30.65, "lng" to 104.07), "icon" to picture + "shop.png", "name" to "示例车行",
                        "logo" to picture + "shop.png", "desc" to "活动期间到店保养八折", "address" to "红星路二段", "banner" to listOf(picture + "shop.png", picture + "shop2.png"))))
        }
        backend.route("GET", "events/theme/duoduo/pictures/{name}", false) { Bytes("image/png", dot) }
        backend.route("POST", "events/theme/duoduo/join", true) { req ->
            val body = req.json()
            val target = (body["target"] as? List<*>).orEmpty().map { it.toString() }
            if (target.isEmpty()) throw HttpError(422, "请选择报名场次")
            if (!Regex("1\\d{10}").matches(body["phone"]?.toString().orEmpty())) throw HttpError(422, "请正确输入参与手机号")
            val picked = sessions.filter { it["id"].toString() in target }
            if (picked.size != target.size || picked.any { it["is_allow_join"] != true }) throw HttpError(422, "该场次不可报名")
            mapOf("target" to target, "phone" to body["phone"]!!).also { joined[req.me()["id"] as Int] = it.toMutableMap() }
        }
    }

    /** The pictures of the event's marks: one grey pixel. */
    private val dot = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==")

    /** This week's dates, Monday first. */
    private fun week(): List<String> {
        val monday = Calendar.getInstance()
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        return (0..6).map { day.format(monday.time).also { monday.add(Calendar.DAY_OF_MONTH, 1) } }
    }

    private fun signView(id: Int): Map<String, Any> {
        val today = day.format(Date())
        val mine = signed[id].orEmpty()
        val list = week().mapIndexed { i, date ->
            mapOf("day" to i + 1, "date" to date.substring(8).toInt(), "date_string" to date, "today" to if (date == today) 1 else if (date < today) 0 else 2,
                "is_sign" to if (date in mine) 1 else 0, "get_integral" to signPoints[i])
        }
        val earned = ledger[id].orEmpty()
        return mapOf("signList" to list, "currency" to points(earned), "signDay" to mine.size,
            "today_currency" to points(earned.filter { it["created_at"].toString().startsWith(today) }))
    }

    /** The fuel points of the ledger's [entries]: earned less spent. */
    fun points(entries: List<Map<String, Any>>?) = entries.orEmpty().sumOf { it["type"] as Int * (it["amount"] as Int) }

    /** The fuel points of the task [title] for [me], once a day: {"fuel_score": points} when earned now, else nothing. */
    fun reward(me: Map<String, Any>, title: String): Map<String, Any> {
        val today = day.format(Date())
        val amount = tasks.first { it["title"] == title }["amount"] as Int
        if (ledger[me["id"] as Int].orEmpty().any { it["title"] == title && it["created_at"].toString().startsWith(today) }) return mapOf()
        earn(me["id"] as Int, title, amount)
        return mapOf("fuel_score" to amount)
    }

    /** Adds [amount] fuel points to rider [id]'s ledger. */
    fun earn(id: Int, title: String, amount: Int) {
        ledger.getOrPut(id) { Collections.synchronizedList(mutableListOf()) }
            .add(mapOf("id" to ids.incrementAndGet(), "title" to title, "created_at" to stamp.format(Date()), "type" to 1, "amount" to amount))
    }
}
