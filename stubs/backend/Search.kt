// Stand-in for the API server's user search and follows: the users whose name holds a keyword (a
// page of them, each saying whether the searcher follows them), and following or unfollowing one.
package backend

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class Search(backend: Backend) {
    /** Whom each user follows, by id. */
    val followings = ConcurrentHashMap<Int, MutableSet<Int>>()

    init {
        backend.route("GET", "user/search/keyword/{keyword}", true) { req ->
            val mine = followingsOf(req.me())
            backend.accounts.users.values.filter { it["id"] != req.me()["id"] && it["name"].toString().contains(req.path[0]) }
                .sortedBy { it["id"] as Int }.drop(req.query["offset"]?.toIntOrNull() ?: 0).take(req.query["limit"]?.toIntOrNull() ?: 30)
                .map { it - "phone" - "im_pwd_hash" + ("has_follower" to mine.contains(it["id"])) }
        }
        backend.route("PUT", "user/followings/{user_id}", true) { req ->
            val id = req.path[0].toIntOrNull()?.takeIf { backend.accounts.users.containsKey(it) } ?: throw HttpError(404, "用户不存在")
            if (id == req.me()["id"]) throw HttpError(422, "不能关注自己")
            followingsOf(req.me()).add(id)
            mapOf<String, Any>()
        }
        backend.route("DELETE", "user/followings/{user_id}", true) { req ->
            followingsOf(req.me()).remove(req.path[0].toIntOrNull())
            mapOf<String, Any>()
        }
    }

    private fun followingsOf(user: Map<String, Any>) = followings.getOrPut(user["id"] as Int) { Collections.synchronizedSet(mutableSetOf()) }
}
