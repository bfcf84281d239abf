// Stand-in for the API server's garage: motorcycle brands and their models, each rider's
// certified motorcycles (attests: model, photo with it, photo of its key; one shown on the
// profile) and each motorcycle's album of photos. Brands and models are a small fixed catalogue;
// what riders add is kept in memory.
package backend

import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

class Cars(backend: Backend) {
    private val ids = AtomicInteger()
    val brands: List<Map<String, Any>> = listOf(brand(1, "本田"), brand(2, "宝马"), brand(3, "川崎"), brand(4, "杜卡迪"), brand(5, "雅马哈"), brand(6, "KTM"))
    val models: List<Map<String, Any>> = listOf(
        model(101, 1, "CB400F", "CB"), model(102, 1, "CBR650R", "CBR"), model(103, 1, "CB650R", "CB"),
        model(201, 2, "R 1250 GS", "GS"), model(301, 3, "Ninja 400", "Ninja"), model(401, 4, "Monster 821", "Monster"),
        model(501, 5, "YZF-R3", "YZF"), model(601, 6, "390 Duke", "Duke"))
    val attests: MutableList<MutableMap<String, Any>> = Collections.synchronizedList(mutableListOf())

    init {
        backend.route("GET", "garage/brands", true) { brands }
        backend.route("GET", "garage/models", true) { req ->
            val brandId = req.query["brands_id"]
            models.filter { it["brands_id"].toString() == brandId }
        }
        backend.route("GET", "garage/attests/my", true) { req -> attestsOf(req.me()["id"]) }
        backend.route("GET", "garage/attests/others/{user_id}", true) { req -> attestsOf(req.path[0].toIntOrNull()) }
        backend.route("POST", "garage/attests", true) { req ->
            val form = req.form()
            certify(req.me(), form["models_id"], form["together_image"], form["key_image"])
        }
        backend.route("PUT", "garage/attests/{id}/show", true) { req ->
            val attest = myAttest(req)
            attestsOf(req.me()["id"]).forEach { it["is_show"] = if (it === attest) 1 else 0 }
            req.me()["show_car"] = attest["name"]!!
            attest
        }
        backend.route("DELETE", "garage/attests/{id}", true) { req ->
            val attest = myAttest(req)
            attests.remove(attest)
            val me = req.me()
            if (attest["is_show"] == 1) me["show_car"] = ""
            mapOf("message" to "删除成功")
        }
        backend.route("GET", "garage/photos", true) { req -> photosOf(attestOf(req.query["attests_id"])) }
        backend.route("POST", "garage/photos", true) { req ->
            val form = req.form()
            val attest = attestOf(form["attests_id"])
            if (attest["user_id"] != req.me()["id"]) throw HttpError(403, "只能修改自己的车辆")
            if (form["image"].isNullOrEmpty()) throw HttpError(422, "请选择照片")
            mapOf("id" to ids.incrementAndGet(), "attests_id" to attest["id"]!!, "image" to form["image"]!!).also { photosOf(attest).add(it) }
        }
        backend.route("DELETE", "garage/photos", true) { req ->
            val wanted = req.json()["id"].toString().split(",")
            attestsOf(req.me()["id"]).forEach { attest -> photosOf(attest).removeIf { it["id"].toString() in wanted } }
            mapOf("message" to "删除成功")
        }
    }

    /** Adds a motorcycle of the model [modelsId] to [user]'s garage, with the photo of them together and of its key; it awaits review. */
    fun certify(user: MutableMap<String, Any>, modelsId: String?, together: String?, key: String?): Map<String, Any> {
        val model = models.firstOrNull { it["id"].toString() == modelsId } ?: throw HttpError(422, "请选择车型")
        if (together.isNullOrEmpty()) throw HttpError(422, "请添加与摩托车的合照")
        if (key.isNullOrEmpty()) throw HttpError(422, "请添加摩托车钥匙照片")
        val attest = mutableMapOf<String, Any>("id" to ids.incrementAndGet(), "user_id" to user["id"]!!, "models_id" to model["id"]!!,
            "name" to model["name"]!!, "model_image" to model["thumbnail"]!!, "together_image" to together, "key_image" to key,
            "is_pass" to 0, "is_show" to 0, "photos" to Collections.synchronizedList(mutableListOf<Map<String, Any>>()))
        attests.add(attest)
        return attest
    }

    private fun brand(id: Int, name: String) = mapOf("id" to id, "name" to name, "logo" to "")

    private fun model(id: Int, brandId: Int, name: String, series: String) = mapOf("id" to id, "brands_id" to brandId, "name" to name,
        "thumbnail" to "", "market_price_string" to "", "series" to mapOf("name" to series), "brand" to brands.first { it["id"] == brandId })

    fun attestsOf(userId: Any?): List<MutableMap<String, Any>> =
        synchronized(attests) { attests.filter { it["user_id"] == userId } }.map { it.apply { put("photos_count", photosOf(it).size) } }

    private fun attestOf(id: String?): MutableMap<String, Any> =
        synchronized(attests) { attests.firstOrNull { it["id"].toString() == id } } ?: throw HttpError(404, "车辆不存在")

    private fun myAttest(req: Request) = attestOf(req.path[0]).takeIf { it["user_id"] == req.me()["id"] } ?: throw HttpError(404, "车辆不存在")

    @Suppress("UNCHECKED_CAST")
    private fun photosOf(attest: Map<String, Any>) = attest["photos"] as MutableList<Map<String, Any>>
}
