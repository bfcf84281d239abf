// Stand-in for the API server's user search: the users whose name holds a keyword or whose phone
// number it is (a page of them, each saying whether the searcher follows them; follows are the
// feed's, see Feeds).
package backend

class Search(backend: Backend) {
    init {
        backend.route("GET", "user/search/keyword/{keyword}", true) { req ->
            backend.accounts.users.values.filter { it["id"] != req.me()["id"] && (it["name"].toString().contains(req.path[0]) || it["phone"] == req.path[0]) }
                .sortedBy { it["id"] as Int }.drop(req.query["offset"]?.toIntOrNull() ?: 0).take(req.query["limit"]?.toIntOrNull() ?: 30)
                .map { it - "phone" - "im_pwd_hash" + ("has_follower" to backend.feeds.followed(req.me()).contains(it["id"])) }
        }
    }
}
