// Stand-in for the feed endpoints the feed, post, video and circle screens call: the feed lists
// (recommended, new, hot, same city, by user, by circle, followed users, videos only), one feed,
// publishing, editing and deleting one's own, likes, collections, comments and replies, comment
// likes, reports and rewards; following users (followings, fans) and reporting them; the circles
// (topics): list, search, recommended, create, edit, join, leave, members; the home banner and the
// income rank. Kept in memory, seeded with one picture post and one video post by a sample rider.
package backend

import com.hyphenate.chat.InMemoryServer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class Feeds(private val backend: Backend) {
    val author: MutableMap<String, Any> = mutableMapOf("id" to 1000, "name" to "摩友", "avatar" to "", "sex" to 1, "show_car" to "")
    val feeds: MutableList<MutableMap<String, Any>> = Collections.synchronizedList(mutableListOf(
        feed(1, "周末环湖骑行", "images" to listOf(mapOf("url" to "", "dimension" to mapOf("width" to 500, "height" to 500)))),
        feed(2, "山路试车", "video" to mapOf("url" to "", "cover" to mapOf("url" to ""), "resource" to mapOf("url" to "")))))
    val comments: MutableMap<Any, MutableList<MutableMap<String, Any>>> = ConcurrentHashMap()
    val topics: MutableList<MutableMap<String, Any>> = Collections.synchronizedList(mutableListOf(
        mutableMapOf("id" to 1, "name" to "同城骑行", "desc" to "", "logo" to mapOf("node" to "", "url" to ""), "bg" to mapOf("node" to "", "url" to ""),
            "creator_user_id" to 1000, "created_at" to "2026-01-01 00:00:00")))
    /** Reports on posts and on users, as received. */
    val reports: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())
    private val ids = AtomicInteger(100)
    private val likes = ConcurrentHashMap<Any, MutableSet<Any>>()
    private val collections = ConcurrentHashMap<Any, MutableSet<Any>>()
    private val followings = ConcurrentHashMap<Any, MutableSet<Any>>()
    val members = ConcurrentHashMap<Any, MutableSet<Any>>()
    private val income = ConcurrentHashMap<Any, Int>()
    private val users = ConcurrentHashMap<Any, MutableMap<String, Any>>(mapOf(1000 to author))

    init {
        backend.route("GET", "feeds", true) { req -> list(req, req.query["type"] ?: "recommended") }
        backend.route("POST", "feeds-hot", true) { req -> list(req, "recommended") }
        backend.route("GET", "feeds/collections", true) { req ->
            page(req, feeds.filter { collections[it["id"]].orEmpty().contains(req.rider()["id"]) }).map { show(it, req.rider()) }
        }
        backend.route("POST", "feeds", true) { req -> publish(req) }
        backend.route("GET", "feeds/{id}", true) { req -> show(feedOf(req), req.rider()) }
        backend.route("PUT", "feeds/{id}", true) { req ->
            val feed = feedOf(req)
            val body = req.json()
            if (body.containsKey("images")) {
                mine(feed, req)
                feed["images"] = (body["images"] as List<*>).map { image(it.toString()) }
            }
            if (body.containsKey("body")) comment(feed, req, body["body"]?.toString(), body["comment_id"]?.toString(), body["reply_user"]?.toString())
            else show(feed, req.rider())
        }
        backend.route("DELETE", "feeds/{id}/currency", true) { req -> mine(feedOf(req), req).also { feeds.remove(it) }.let { mapOf("id" to it["id"]) } }
        backend.route("GET", "feeds/{id}/comments", true) { req ->
            val list = comments[feedOf(req)["id"]].orEmpty().toList()
            val after = req.query["after"].orEmpty()
            val from = if (after.isEmpty()) 0 else list.indexOfFirst { it["id"].toString() == after }.let { if (it < 0) list.size else it + 1 }
            list.drop(from).take(req.query["limit"]?.toIntOrNull() ?: 30).map { showComment(it, req.rider(), true) }
        }
        backend.route("GET", "feeds/{id}/comments/{commentid}", true) { req ->
            val root = comments[feedOf(req)["id"]].orEmpty().firstOrNull { it["id"].toString() == req.path[1] } ?: throw HttpError(404, "评论不存在")
            showComment(root, req.rider(), false) + ("comments" to (root["comments"] as List<MutableMap<String, Any>>)
                .drop(req.query["offset"]?.toIntOrNull() ?: 0).take(req.query["limit"]?.toIntOrNull() ?: 30).map { showComment(it, req.rider(), false) })
        }
        backend.route("POST", "feeds/{id}/comments", true) { req ->
            val form = req.form().takeIf { req.header("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded") } ?: req.json().mapValues { it.value?.toString().orEmpty() }
            comment(feedOf(req), req, form["body"], form["comment_id"], form["reply_user"])
        }
        backend.route("PUT", "comments/{id}/likes", true) { req ->
            val comment = comments.values.flatMap { withReplies(it) }
                .firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "评论不存在")
            toggle(likes, "comment:${comment["id"]}", req.rider()["id"]!!)
            mutableMapOf<String, Any>("id" to comment["id"]!!)
        }
        backend.route("POST", "feeds/{id}/like", true) { req -> mark(likes, feedOf(req), req, true) }
        backend.route("DELETE", "feeds/{id}/unlike", true) { req -> mark(likes, feedOf(req), req, false) }
        backend.route("POST", "feeds/{id}/collections", true) { req -> mark(collections, feedOf(req), req, true) }
        backend.route("DELETE", "feeds/{id}/uncollect", true) { req -> mark(collections, feedOf(req), req, false) }
        backend.route("POST", "feeds/{id}/reports", true) { req -> report(req, "feed", feedOf(req)["id"]!!) }
        backend.route("POST", "report/users/{id}", true) { req -> report(req, "user", userOf(req.path[0])["id"]!!) }
        backend.route("POST", "feeds/{id}/new-rewards", true) { req ->
            val feed = feedOf(req)
            val numbers = req.json()["numbers"]?.toString()?.toIntOrNull() ?: 1
            if (feed["user_id"] == req.rider()["id"]) throw HttpError(422, "不能打赏自己的动态")
            feed["rewards_count"] = feed["rewards_count"] as Int + numbers
            income.merge(feed["user_id"]!!, numbers, Int::plus)
            show(feed, req.rider())
        }
        // The likes my posts received: who liked which post.
        backend.route("GET", "user/likes", true) { req ->
            val me = req.rider()
            page(req, feeds.filter { it["user_id"] == me["id"] }.flatMap { feed -> likes[feed["id"]].orEmpty().mapNotNull { users[it] }.map { feed to it } })
                .map { (feed, liker) -> mapOf("user" to showUser(liker, me), "likeable" to show(feed, me), "created_at" to feed["created_at"]) }
        }

        backend.route("PUT", "user/followings/{user_id}", true) { req ->
            val user = userOf(req.path[0])
            if (user["id"] == req.rider()["id"]) throw HttpError(422, "不能关注自己")
            followings.getOrPut(req.rider()["id"]!!) { ConcurrentHashMap.newKeySet() }.add(user["id"]!!)
            showUser(user, req.rider()) + ("message" to "关注成功")
        }
        backend.route("DELETE", "user/followings/{user_id}", true) { req ->
            val user = userOf(req.path[0])
            followings[req.rider()["id"]]?.remove(user["id"])
            // A friend is also one's contact in the chat service (Chat.contactsOf): deleting them ends that too.
            InMemoryServer.endContact(req.rider()["id"].toString(), user["id"].toString())
            showUser(user, req.rider()) + ("message" to "取消关注成功")
        }
        backend.route("GET", "user/followings", true) { req ->
            page(req, followings[req.rider()["id"]].orEmpty().mapNotNull { users[it] }.filter { it["name"].toString().contains(req.query["search"].orEmpty()) }).map { showUser(it, req.rider()) }
        }
        backend.route("GET", "user/followers", true) { req ->
            page(req, followings.filterValues { it.contains(req.rider()["id"]) }.keys.mapNotNull { users[it] }.filter { it["name"].toString().contains(req.query["search"].orEmpty()) }).map { showUser(it, req.rider()) }
        }

        backend.route("GET", "feed/topics", true) { req ->
            val forUser = req.query["for_user"]
            val found = topics.filter { it["name"].toString().contains(req.query["search"].orEmpty()) }
                .filter { forUser == null || it["creator_user_id"].toString() == forUser || members[it["id"]].orEmpty().any { m -> m.toString() == forUser } }
            page(req, found).map { showTopic(it, req.rider()) }
        }
        backend.route("GET", "feed/topics/self", true) { req -> topics.filter { it["creator_user_id"] == req.rider()["id"] }.map { showTopic(it, req.rider()) } }
        backend.route("GET", "feed/topic/recommend", true) { req ->
            page(req, topics.filter { !members[it["id"]].orEmpty().contains(req.rider()["id"]) }.sortedByDescending { members[it["id"]].orEmpty().size }).map { showTopic(it, req.rider()) }
        }
        backend.route("GET", "user/followed-topics", true) { req -> topics.filter { members[it["id"]].orEmpty().contains(req.rider()["id"]) }.map { showTopic(it, req.rider()) } }
        backend.route("GET", "user/all-topics", true) { req ->
            topics.filter { it["creator_user_id"] == req.rider()["id"] || members[it["id"]].orEmpty().contains(req.rider()["id"]) }.map { showTopic(it, req.rider()) }
        }
        backend.route("POST", "feed/topics", true) { req ->
            val form = req.form()
            val name = form["name"].orEmpty().trim()
            if (name.isEmpty()) throw HttpError(422, "请填写标题")
            if (topics.any { it["name"] == name }) throw HttpError(422, "车友圈名称已存在")
            val topic = mutableMapOf<String, Any>("id" to ids.incrementAndGet(), "name" to name, "desc" to form["desc"].orEmpty(),
                "logo" to image(form["logo"].orEmpty()), "bg" to image(form["bg"].orEmpty()), "creator_user_id" to req.rider()["id"]!!,
                "visible" to form["visible"].orEmpty(), "join_mode" to form["join_mode"].orEmpty(), "created_at" to now())
            topics.add(topic)
            members.getOrPut(topic["id"]!!) { ConcurrentHashMap.newKeySet() }.add(req.rider()["id"]!!)
            showTopic(topic, req.rider())
        }
        backend.route("GET", "feed/topics/{id}", true) { req -> showTopic(topicOf(req), req.rider()) }
        backend.route("PATCH", "feed/topics/{id}", true) { req ->
            val topic = topicOf(req)
            if (topic["creator_user_id"] != req.rider()["id"]) throw HttpError(403, "只有圈主可以修改车友圈")
            val form = req.form()
            form["name"]?.takeIf { it.isNotBlank() }?.let { topic["name"] = it.trim() }
            form["desc"]?.let { topic["desc"] = it }
            form["logo"]?.takeIf { it.isNotEmpty() }?.let { topic["logo"] = image(it) }
            form["bg"]?.takeIf { it.isNotEmpty() }?.let { topic["bg"] = image(it) }
            showTopic(topic, req.rider())
        }
        backend.route("PUT", "user/feed-topics/{id}", true) { req ->
            members.getOrPut(topicOf(req)["id"]!!) { ConcurrentHashMap.newKeySet() }.add(req.rider()["id"]!!)
            showTopic(topicOf(req), req.rider())
        }
        backend.route("DELETE", "user/feed-topics/{id}", true) { req ->
            val topic = topicOf(req)
            if (topic["creator_user_id"] == req.rider()["id"]) throw HttpError(422, "圈主不能退出自己的车友圈")
            members[topic["id"]]?.remove(req.rider()["id"])
            showTopic(topic, req.rider())
        }
        backend.route("GET", "feed/topics/{id}/followers", true) { req ->
            val topic = topicOf(req)
            val creator = users[topic["creator_user_id"]]
            val others = members[topic["id"]].orEmpty().filter { it != topic["creator_user_id"] }.mapNotNull { users[it] }
            (listOfNotNull(creator) + others).take(req.query["limit"]?.toIntOrNull() ?: 30).map { showUser(it, req.rider()) }
        }

        backend.route("GET", "advertisingspace/{id}/advertising", true) { listOf<Map<String, Any>>() }
        backend.route("GET", "user/currency/income-rank", true) { _ ->
            mapOf("rank_list" to income.entries.sortedByDescending { it.value }.take(10).mapNotNull { e -> users[e.key]?.let { mapOf("user" to showUser(it, null), "amount_count" to e.value) } })
        }
    }

    private fun feed(id: Int, content: String, media: Pair<String, Any>): MutableMap<String, Any> = mutableMapOf(
        "id" to id, "feed_content" to content, "user_id" to author["id"]!!, "feed_comment_count" to 0, "shares_count" to 0,
        "rewards_count" to 0, "feed_location" to "", "created_at" to "2026-01-01 00:00:00", "topics" to "", "images" to listOf<Any>(), media)

    private fun now() = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())

    /** A stored upload (its node id, as the upload answered) as the app reads a picture: its URL and size. */
    private fun image(node: String): Map<String, Any> {
        if (node.isEmpty()) return mapOf("node" to "", "url" to "")
        val url = backend.apiUrl + "storage/$node"
        val picture = try { ImageIO.read(java.net.URL(url)) } catch (e: Exception) { null }
        return mapOf("node" to node, "url" to url, "dimension" to mapOf("width" to (picture?.width ?: 500), "height" to (picture?.height ?: 500)))
    }

    private fun publish(req: Request): Map<String, Any> {
        val body = req.json()
        val me = req.rider()
        val content = body["feed_content"]?.toString().orEmpty().trim()
        if (content.isEmpty()) throw HttpError(422, "请填写动态内容")
        val images = (body["images"] as? List<*>).orEmpty().map { image(it.toString()) }
        val video = body["video"] as? Map<*, *>
        if (images.isEmpty() && video == null) throw HttpError(422, "请添加图片或者视频")
        val chosen = (body["topics"] as? List<*>).orEmpty().mapNotNull { id ->
            topics.firstOrNull { it["id"].toString() == id.toString() }?.let { mapOf("id" to it["id"], "name" to it["name"]) } ?: backend.trips.albumTopic(id, me)
        }
        val feed = mutableMapOf<String, Any>("feed_content" to content, "user_id" to me["id"]!!,
            "feed_location" to body["feed_location"]?.toString().orEmpty(), "topics" to if (chosen.isEmpty()) "" else chosen)
        for (key in listOf("feed_latitude", "feed_longtitude", "feed_geohash", "feed_from", "feed_mark")) body[key]?.let { feed[key] = it }
        feed["images"] = images
        if (video != null) {
            val resource = image(video["resource"].toString())
            feed["video"] = mapOf("url" to resource["url"], "resource" to resource, "cover" to image(video["cover"].toString()))
        }
        return show(add(feed), me) + backend.orgs.reward(me, "发布动态")
    }

    /** A new post, newest first, with its counters at 0. */
    fun add(feed: MutableMap<String, Any>): MutableMap<String, Any> {
        feed.putAll(mapOf("id" to ids.incrementAndGet(), "feed_comment_count" to 0, "shares_count" to 0, "rewards_count" to 0, "created_at" to now()))
        feeds.add(0, feed)
        return feed
    }

    /** A page of feeds of a list type, newest first, as the feed screens ask for them. */
    private fun list(req: Request, type: String): List<Map<String, Any>> {
        val me = req.rider()
        val q = req.query + req.form()
        // A circle's page asks its new, hot and essence posts with the circle as `user` (FeedPresenter.loadFeedsById).
        val circle = q["user"]?.takeIf { type in listOf("new", "hot", "essence") }
        var found = feeds.toList().filter { q["only_video"] != "1" || it.containsKey("video") }
            .filter { it["feed_content"].toString().contains(q["search"].orEmpty()) }
            .filter { q["city"].isNullOrEmpty() || it["feed_location"].toString().contains(q["city"]!!) }
            .filter { q["user"] == null || circle != null || it["user_id"].toString() == q["user"] }
            .filter { q["beauty"] != "1" || users[it["user_id"]]?.get("sex").toString() == "2" }
        val topic = q["topic"] ?: circle
        if (topic != null) found = found.filter { inTopic(it, topic) }
        found = when (type) {
            "hot" -> found.sortedByDescending { likes[it["id"]].orEmpty().size + (it["feed_comment_count"] as Int) }
            "essence" -> found.filter { likes[it["id"]].orEmpty().isNotEmpty() || it["rewards_count"] as Int > 0 }
            "newFollow" -> found.filter { followings[me["id"]].orEmpty().contains(it["user_id"]) }
            "topics", "hotTopics" -> found.filter { it["topics"] != "" }
            "selfTopics" -> found.filter { f -> members.filterValues { it.contains(me["id"]) }.keys.any { inTopic(f, it.toString()) } }
            else -> found
        }
        val cursor = q["after"] ?: q["recommended_at"]
        if (!cursor.isNullOrEmpty()) found = found.dropWhile { it["id"].toString() != cursor }.drop(1)
        else q["byid"]?.let { id -> found = found.sortedBy { if (it["id"].toString() == id) 0 else 1 } }
        return page(req, found).map { show(it, me) }
    }

    private fun <T> page(req: Request, list: List<T>): List<T> {
        val q = req.query + req.form()
        return list.drop(q["offset"]?.toIntOrNull() ?: 0).take(q["limit"]?.toIntOrNull() ?: 30)
    }

    private fun inTopic(feed: Map<String, Any>, topic: String) = (feed["topics"] as? List<*>).orEmpty().any { ((it as? Map<*, *>)?.get("id") ?: it).toString() == topic }

    /** A feed as [me] sees it: its author, counts and whether I like, collect and follow. */
    private fun show(feed: Map<String, Any>, me: Map<String, Any>): Map<String, Any> = feed + mapOf(
        "user" to showUser(users[feed["user_id"]] ?: author, me),
        "like_count" to likes[feed["id"]].orEmpty().size, "has_liked" to likes[feed["id"]].orEmpty().contains(me["id"]),
        "collection_count" to collections[feed["id"]].orEmpty().size, "has_collection" to if (collections[feed["id"]].orEmpty().contains(me["id"])) 1 else 0,
        "reward_count" to mapOf("count" to feed["rewards_count"]))

    private fun showUser(user: Map<String, Any>, me: Map<String, Any>?): Map<String, Any> = user - "phone" - "im_pwd_hash" + mapOf(
        "show_car" to (user["show_car"] ?: ""), "has_follower" to (me != null && followings[me["id"]].orEmpty().contains(user["id"])),
        "followers_count" to followings.values.count { it.contains(user["id"]) })

    private fun showTopic(topic: Map<String, Any>, me: Map<String, Any>): Map<String, Any> = topic + mapOf(
        "creator" to showUser(users[topic["creator_user_id"]] ?: author, me),
        "followers_count" to members[topic["id"]].orEmpty().size, "has_followed" to members[topic["id"]].orEmpty().contains(me["id"]),
        "feeds_count" to feeds.count { inTopic(it, topic["id"].toString()) })

    private fun showComment(comment: Map<String, Any>, me: Map<String, Any>, withReplies: Boolean): Map<String, Any> {
        val shown = comment - "comments" + mapOf("user" to showUser(users[comment["user_id"]]!!, me),
            "like_count" to likes["comment:${comment["id"]}"].orEmpty().size, "is_liked" to likes["comment:${comment["id"]}"].orEmpty().contains(me["id"]))
        val replies = comment["comments"] as List<Map<String, Any>>
        return if (withReplies) shown + ("comments" to if (replies.isEmpty()) "" else replies.map { showComment(it, me, false) }) else shown
    }

    /** The comments of [thread], each followed by the replies under it. */
    fun withReplies(thread: List<MutableMap<String, Any>>): List<MutableMap<String, Any>> =
        thread.flatMap { listOf(it) + (it["comments"] as List<MutableMap<String, Any>>).toList() }

    /** A comment on the post, or with [commentId] a reply under that comment's thread, to [replyUser] when given. */
    private fun comment(feed: MutableMap<String, Any>, req: Request, body: String?, commentId: String?, replyUser: String?): Map<String, Any> {
        val me = req.rider()
        if (body.isNullOrBlank()) throw HttpError(422, "评论内容不能为空")
        val thread = comments.getOrPut(feed["id"] as Int) { Collections.synchronizedList(mutableListOf()) }
        val comment = mutableMapOf<String, Any>("id" to ids.incrementAndGet(), "body" to body, "user_id" to me["id"]!!, "old" to "刚刚",
            "created_at" to now(), "comments" to Collections.synchronizedList(mutableListOf<MutableMap<String, Any>>()))
        if (commentId.isNullOrEmpty() || commentId == "0") thread.add(comment)
        else {
            val root = thread.firstOrNull { it["id"].toString() == commentId || (it["comments"] as List<Map<String, Any>>).any { r -> r["id"].toString() == commentId } }
                ?: throw HttpError(404, "评论不存在")
            replyUser?.let { users[it.toIntOrNull() ?: it] }?.let { comment["reply"] = showUser(it, null) }
            (root["comments"] as MutableList<MutableMap<String, Any>>).add(comment)
        }
        feed["feed_comment_count"] = feed["feed_comment_count"] as Int + 1
        backend.accounts.raise(feed, me, "comment")
        if (body.contains("@" + users[feed["user_id"]]?.get("name"))) backend.accounts.raise(feed, me, "at")
        return showComment(comment, me, false)
    }

    private fun report(req: Request, kind: String, id: Any): Map<String, Any> {
        val body = req.json()
        if (body["reason"]?.toString().isNullOrBlank()) throw HttpError(422, "请添加投诉内容")
        reports.add(body + mapOf("kind" to kind, "target" to id, "reporter" to req.rider()["id"]))
        return mapOf("id" to reports.size)
    }

    /** Likes or collects ([on]) a feed once, or takes that back; a repeat changes nothing. */
    private fun mark(marks: MutableMap<Any, MutableSet<Any>>, feed: Map<String, Any>, req: Request, on: Boolean): Map<String, Any> {
        val set = marks.getOrPut(feed["id"]!!) { ConcurrentHashMap.newKeySet() }
        if (on && marks === likes && !set.contains(req.rider()["id"])) backend.accounts.raise(feed, req.rider(), "like")
        if (on) set.add(req.rider()["id"]!!) else set.remove(req.rider()["id"])
        return show(feed, req.rider())
    }

    private fun toggle(marks: MutableMap<Any, MutableSet<Any>>, key: Any, who: Any) {
        val set = marks.getOrPut(key) { ConcurrentHashMap.newKeySet() }
        if (!set.remove(who)) set.add(who)
    }

    private fun mine(feed: MutableMap<String, Any>, req: Request): MutableMap<String, Any> {
        if (feed["user_id"] != req.rider()["id"] && !backend.trips.organises(feed, req.rider())) throw HttpError(403, "只能操作自己的动态")
        return feed
    }

    private fun feedOf(req: Request): MutableMap<String, Any> =
        feeds.firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "动态不存在")

    private fun topicOf(req: Request): MutableMap<String, Any> =
        topics.firstOrNull { it["id"].toString() == req.path[0] } ?: throw HttpError(404, "车友圈不存在")

    /** The signed-in rider, known from then on as an author, follower or member. */
    private fun Request.rider(): MutableMap<String, Any> = me().also { users[it["id"]!!] = it }

    private fun userOf(id: String): MutableMap<String, Any> =
        users[id.toIntOrNull() ?: id] ?: id.toIntOrNull()?.let { backend.accounts.users[it] } ?: throw HttpError(404, "用户不存在")

    /** The ids of the users [me] follows. */
    fun followed(me: Map<String, Any>): Set<Any> = followings[me["id"]].orEmpty()

    /** How many users follow [user]. */
    fun fans(user: Map<String, Any>) = followings.values.count { it.contains(user["id"]) }
}
