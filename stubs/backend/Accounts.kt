// Stand-in for the API server's accounts: SMS codes, sign-in by code or by a third-party account,
// tokens (issue, refresh, logout), the current user, other users, settings and badge counts.
package backend

import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

class Accounts(private val backend: Backend) {
    private class Session(val userId: Int, val expiresAt: Long)

    private val random = SecureRandom()
    val users = ConcurrentHashMap<Int, MutableMap<String, Any>>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val bindings = ConcurrentHashMap<String, Int>()
    private val settings = ConcurrentHashMap<Int, MutableMap<String, Any?>>()
    private val badges = ConcurrentHashMap<Int, MutableMap<String, Int>>()

    /** The last code texted to each phone: the SMS a user would read. */
    val codes = ConcurrentHashMap<String, String>()

    /** Lifetime of an access token, in seconds; refresh_ttl (minutes) is how long it can still be refreshed. */
    @Volatile var tokenSeconds = 3600L
    val refreshMinutes = 20160L

    init {
        backend.route("POST", "verifycodes/app", false) { req ->
            val phone = req.query["phone"] ?: throw HttpError(422, "手机号不能为空")
            codes[phone] = (100000 + random.nextInt(900000)).toString()
            mapOf("phone" to phone)
        }
        backend.route("POST", "auth/login/app", false) { req ->
            val body = req.json()
            val phone = body["login"].toString()
            if (body["verifiable_code"] == null || codes[phone] != body["verifiable_code"].toString())
                throw HttpError(422, "验证码错误", mapOf("verifiable_code" to listOf("验证码错误")))
            codes.remove(phone)
            val found = users.values.firstOrNull { it["phone"] == phone }
            val user = found ?: newUser(phone)
            if (body["provider"] != null) bindings["${body["provider"]}:${body["access_token"]}"] = user["id"] as Int
            issue(user) + mapOf("is_new" to (found == null), "is_org" to backend.orgs.organizes.containsKey(phone))
        }
        backend.route("POST", "socialite/{provider}", false) { req ->
            val userId = bindings["${req.path[0]}:${req.json()["access_token"]}"]
            if (userId == null) mapOf("is_bind" to false) else mapOf("is_bind" to true, "data" to issue(users.getValue(userId)))
        }
        backend.route("POST", "auth/refresh", false) { req ->
            val token = req.header("Authorization")?.removePrefix("Bearer ")
            val session = token?.let { sessions[it] }
            if (session == null || session.expiresAt + refreshMinutes * 60000 < System.currentTimeMillis()) throw HttpError(401, "Unauthenticated")
            sessions.remove(token)
            issue(users.getValue(session.userId))
        }
        backend.route("POST", "auth/logout", true) { req ->
            sessions.remove(req.header("Authorization")!!.removePrefix("Bearer "))
            mapOf("message" to "Successfully logged out")
        }
        backend.route("GET", "user", true) { req -> counted(req.me()) - "im_pwd_hash" }
        backend.route("GET", "users/{id}", true) { req ->
            val user = user(req.path[0])
            counted(user) - "phone" - "im_pwd_hash" + backend.profile.relation(req.me(), user)
        }
        backend.route("PATCH", "user", true) { req ->
            val form = req.form()
            val me = req.me()
            for (key in listOf("name", "avatar", "job", "birthday", "address")) form[key]?.let { me[key] = it }
            form["sex"]?.let { me["sex"] = it.toInt() }
            form["address"]?.let { me["location"] = it }
            me - "im_pwd_hash"
        }
        backend.route("GET", "user/setting", true) { req -> settingsOf(req.me()) }
        backend.route("PUT", "user/setting", true) { req -> settingsOf(req.me()).apply { putAll(req.json()) } }
        backend.route("GET", "user/badge", true) { req -> badgesOf(req.me()["id"]) }
        backend.route("DELETE", "user/badge/{type}", true) { req ->
            badgesOf(req.me()["id"]).apply { if (containsKey(req.path[0])) put(req.path[0], 0) }
        }
    }

    /** The user a bearer token belongs to, or null when it is unknown or expired. */
    fun userOf(authorization: String?): MutableMap<String, Any>? {
        val session = authorization?.removePrefix("Bearer ")?.let { sessions[it] } ?: return null
        return if (session.expiresAt > System.currentTimeMillis()) users[session.userId] else null
    }

    /** The user with the id [id] (as the path gives it); refuses the request when there is none. */
    fun user(id: String): MutableMap<String, Any> = id.toIntOrNull()?.let { users[it] } ?: throw HttpError(404, "用户不存在")

    fun ids(): Set<Int> = users.keys

    fun user(id: Int): Map<String, Any>? = users[id]

    /** [user] with what the profile screens count, from the areas' state as it is now. */
    private fun counted(user: Map<String, Any>): Map<String, Any> = user + mapOf("extra" to backend.profile.extraOf(user),
        "cycle_team_count" to backend.trips.members.values.count { list -> synchronized(list) { list.any { it["id"] == user["id"] } } },
        "feed_topics_count" to backend.feeds.members.values.count { it.contains(user["id"]) },
        "garages_count" to backend.cars.attestsOf(user["id"]).size,
        "label" to (user["label"] ?: ""), "currency" to mapOf("sum" to backend.orgs.points(backend.orgs.ledger[user["id"] as Int])))

    /** The new-message counts of a user's inbox; another rider's like, comment or mention of the post [feed] raises its author's. */
    fun raise(feed: Map<String, Any>, by: Map<String, Any>, type: String) {
        if (feed["user_id"] != by["id"]) badgesOf(feed["user_id"]).merge(type, 1, Int::plus)
    }

    private fun badgesOf(id: Any?): MutableMap<String, Int> = badges.getOrPut(id as Int) { mutableMapOf("like" to 0, "comment" to 0, "at" to 0) }

    private fun settingsOf(user: Map<String, Any>) = settings.getOrPut(user["id"] as Int) { mutableMapOf() }

    private fun newUser(phone: String): MutableMap<String, Any> {
        val id = users.size + 1
        val user = mutableMapOf<String, Any>("id" to id, "phone" to phone, "name" to "骑士$id", "avatar" to "", "sex" to 0,
            "job" to "", "birthday" to "", "address" to "", "location" to "", "im_pwd_hash" to randomText(12))
        users[id] = user
        return user
    }

    /**
     * A token in JWT form (header.payload.signature) whose payload is the user, which the app
     * decodes after sign-in; the server knows it by its whole text.
     */
    private fun issue(user: Map<String, Any>): Map<String, Any> {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString(mapper.writeValueAsBytes(mapOf("alg" to "HS256", "typ" to "JWT")))
        val payload = encoder.encodeToString(mapper.writeValueAsBytes(user + mapOf("sub" to user["id"], "iat" to System.currentTimeMillis() / 1000)))
        val token = "$header.$payload.${randomText(32)}"
        sessions[token] = Session(user["id"] as Int, System.currentTimeMillis() + tokenSeconds * 1000)
        return mapOf("access_token" to token, "token_type" to "bearer", "expires_in" to tokenSeconds, "refresh_ttl" to refreshMinutes)
    }

    private fun randomText(bytes: Int) = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })
}
