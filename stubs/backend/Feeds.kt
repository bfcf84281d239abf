// Stand-in for the feed endpoints the feed and video screens call: the feed list (all, or videos
// only), one feed, its comments, posting a comment, like and unlike, and the circles (topics).
// The feeds are kept in memory, seeded with one picture post and one video post.
package backend

import java.util.Collections

class Feeds(backend: Backend) {
    val author: Map<String, Any> = mapOf("id" to 1000, "name" to "摩友", "avatar" to "", "sex" to 1, "show_car" to "", "has_follower" to false)
    val feeds: MutableList<MutableMap<String, Any>> = Collections.synchronizedList(mutableListOf(
        feed(1, "周末环湖骑行", "images" to listOf(mapOf("url" to "", "dimension" to mapOf("width" to 500, "height" to 500)))),
        feed(2, "山路试车", "video" to mapOf("url" to "", "cover" to mapOf("url" to ""), "resource" to mapOf("url" to "")))))
    val comments: MutableMap<Int, MutableList<Map<String, Any>>> = Collections.synchronizedMap(mutableMapOf())
    val topics: List<Map<String, Any>> = listOf(mapOf("id" to 1, "name" to "同城骑行", "desc" to "", "logo" to "", "bg" to "", "followers_count" to 1))

    init {
        backend.route("GET", "feeds", true) { req ->
            val videosOnly = req.query["only_video"] == "1"
            val offset = req.query["offset"]?.toIntOrNull() ?: 0
            val limit = req.query["limit"]?.toIntOrNull() ?: 30
            val search = req.query["search"].orEmpty()
            val topic = req.query["topic"]
            feeds.filter { !videosOnly || it.containsKey("video") }.filter { it["feed_content"].toString().contains(search) }
                .filter { topic == null || (it["topics"] as? List<*>).orEmpty().any { t -> ((t as? Map<*, *>)?.get("id") ?: t).toString() == topic } }.drop(offset).take(limit)
        }
        backend.route("GET", "feeds/{id}", true) { req -> feedOf(req) }
        backend.route("GET", "feeds/{id}/comments", true) { req ->
            val all = comments[feedOf(req)["id"] as Int].orEmpty()
            all.drop(all.indexOfFirst { it["id"].toString() == req.query["after"] } + 1).take(req.query["limit"]?.toIntOrNull() ?: 30)
        }
        backend.route("POST", "feeds/{id}/comments", true) { req ->
            val feed = feedOf(req)
            val body = req.form()["body"] ?: req.json()["body"]?.toString() ?: throw HttpError(422, "评论内容不能为空")
            val comment = mapOf("id" to System.nanoTime(), "body" to body, "like_count" to 0, "is_liked" to false, "old" to "刚刚", "user" to req.me(), "comments" to "")
            comments.getOrPut(feed["id"] as Int) { Collections.synchronizedList(mutableListOf()) }.add(comment)
            feed["feed_comment_count"] = feed["feed_comment_count"] as Int + 1
            comment
        }
        backend.route("POST", "feeds/{id}/like", true) { req -> like(feedOf(req), true) }
        backend.route("DELETE", "feeds/{id}/unlike", true) { req -> like(feedOf(req), false) }
        backend.route("GET", "feed/topics", true) { topics }
    }

    private fun feed(id: Int, content: String, media: Pair<String, Any>): MutableMap<String, Any> = mutableMapOf(
        "id" to id, "feed_content" to content, "user" to author, "user_id" to author["id"]!!, "like_count" to 0, "has_liked" to false,
        "feed_comment_count" to 0, "shares_count" to 0, "feed_location" to "", "created_at" to "2026-01-01 00:00:00", "topics" to "", media)

    private fun feedOf(req: Request): MutableMap<String, Any> =
        feeds.firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "动态不存在")

    /** Likes or unlikes once; a repeated like or unlike changes nothing. */
    private fun like(feed: MutableMap<String, Any>, liked: Boolean): Map<String, Any> {
        if (feed["has_liked"] != liked) {
            feed["has_liked"] = liked
            feed["like_count"] = feed["like_count"] as Int + if (liked) 1 else -1
        }
        return feed
    }
}
