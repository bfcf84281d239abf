// Stand-in for the API server's profile endpoints: the counts of follows (Feeds keeps who follows
// whom) and the blacklist, the profile background (a stored file's node), shipping
// addresses, feedback, the list of professions, real-name verification, the invitation QR code
// to share and the agreement texts. In memory; the states the profile screens read are kept on the
// users themselves, and their counts are counted when a user is read (Accounts).
package backend

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Profile(private val backend: Backend) {
    private val ids = AtomicInteger()
    private val blacks = ConcurrentHashMap<Any, MutableSet<Any>>()
    private val addresses = ConcurrentHashMap<Any, MutableList<MutableMap<String, Any>>>()
    val feedback: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())
    val professions = listOf(mapOf("name" to "IT/互联网", "jobs" to "程序员,产品经理,设计师"), mapOf("name" to "交通运输", "jobs" to "司机,快递员"),
        mapOf("name" to "教育", "jobs" to "教师,培训师"), mapOf("name" to "自由职业", "jobs" to "自由职业"))
    private val shareUrl = "https://api.shareapp.example/h5-share"
    private val terms = mapOf("user_agreement" to "<p>服务协议</p>", "privacy_agreement" to "<p>隐私政策</p>")

    init {
        backend.route("POST", "user/black/{id}", true) { req -> setOf(blacks, req.me()).add(backend.accounts.user(req.path[0])["id"]!!); mapOf("message" to "已拉黑") }
        backend.route("DELETE", "user/black/{id}", true) { req -> setOf(blacks, req.me()).remove(backend.accounts.user(req.path[0])["id"]); mapOf("message" to "已移出黑名单") }
        backend.route("PUT", "user/bg", true) { req ->
            val image = req.form()["image"]?.takeIf { it.isNotEmpty() } ?: throw HttpError(422, "请选择背景图片")
            req.me()["bg"] = backend.apiUrl + "storage/" + image
            mapOf("bg" to req.me()["bg"])
        }
        backend.route("GET", "user/addresses", true) { req -> addressesOf(req.me()) }
        backend.route("POST", "user/addresses", true) { req -> saveAddress(req, mutableMapOf<String, Any>("id" to ids.incrementAndGet()).also { addressesOf(req.me()).add(it) }) }
        backend.route("PUT", "user/addresses/{id}", true) { req ->
            saveAddress(req, addressesOf(req.me()).firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "地址不存在"))
        }
        backend.route("POST", "user/feedback", true) { req ->
            val body = req.json()
            if (body["content"]?.toString().isNullOrEmpty()) throw HttpError(422, "问题描述不能为空")
            feedback.add(body + ("user" to req.me()["id"]))
            mapOf("message" to "提交成功")
        }
        backend.route("GET", "profession", true) { professions }
        backend.route("POST", "user/verification", true) { req ->
            val data = req.json()["data"] as? Map<*, *> ?: throw HttpError(422, "认证资料不完整")
            val card = data["id_card"] as? Map<*, *>
            if (card?.get("front") == null || card["rear"] == null) throw HttpError(422, "请上传身份证正反面照片")
            if (data["real_name"]?.toString().isNullOrEmpty() || card["number"]?.toString().isNullOrEmpty()) throw HttpError(422, "身份证信息识别失败")
            req.me()["verification"] = (data + ("state" to 0)).toMutableMap()
            mapOf("message" to "提交成功")
        }
        backend.route("GET", "share/spread/qrcode", true) { req -> mapOf("url" to backend.apiUrl + "share/spread/qrcode/${req.me()["id"]}.png") }
        backend.route("GET", "share/spread/qrcode/{file}", false) { req -> Bytes("image/png", qrPng(shareUrl + "?moyou=" + req.path[0].removeSuffix(".png"), 0)) }
        backend.route("GET", "show-term", false) { req -> mapOf("content" to (terms[req.query["type"]] ?: throw HttpError(404, "协议不存在"))) }
        backend.route("GET", "agreement", false) { req -> mapOf("content" to (terms[req.query["type"]] ?: throw HttpError(404, "协议不存在"))) }
    }

    /** [text] as a QR code, a PNG with one pixel per module. */
    /** How [viewer] stands to [user]: whether they follow and whether they blacklisted them. */
    fun relation(viewer: Map<String, Any>, user: Map<String, Any>): Map<String, Any> =
        mapOf("has_follower" to backend.feeds.followed(viewer).contains(user["id"]), "blacked" to setOf(blacks, viewer).contains(user["id"]))

    /** The counts of [user]'s follows, fans and posts, which the profile screens read. */
    fun extraOf(user: Map<String, Any>) = mapOf("followings_count" to backend.feeds.followed(user).size,
        "followers_count" to backend.feeds.fans(user), "feeds_count" to backend.feeds.feeds.count { it["user_id"] == user["id"] })

    private fun setOf(sets: ConcurrentHashMap<Any, MutableSet<Any>>, user: Map<String, Any>) = sets.getOrPut(user["id"]!!) { ConcurrentHashMap.newKeySet() }

    private fun addressesOf(user: Map<String, Any>) = addresses.getOrPut(user["id"]!!) { Collections.synchronizedList(mutableListOf()) }

    /** Fills [address] from the form; a default address makes the others not default. */
    private fun saveAddress(req: Request, address: MutableMap<String, Any>): Map<String, Any> {
        val form = req.form()
        if (form["name"].isNullOrEmpty()) throw HttpError(422, "联系人不能为空")
        if (form["phone"].isNullOrEmpty()) throw HttpError(422, "联系电话不能为空")
        for (key in listOf("name", "phone", "province", "city", "county", "detail")) address[key] = form[key].orEmpty()
        address["is_default"] = if (form["is_default"] == "1") 1 else 0
        if (address["is_default"] == 1) addressesOf(req.me()).forEach { if (it !== address) it["is_default"] = 0 }
        return address
    }
}
