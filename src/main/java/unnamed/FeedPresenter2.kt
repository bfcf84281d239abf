/*
 * Sends feed, comment, fleet and video-list requests through ApiService and sends each outcome to
 * the FriendView through onMapResult, onListResult, onStatus, onComplete or a failure callback.
 * Most list loaders keep the server results in the shared lists below. They clear a list when
 * offset is 0 and append to it otherwise, and those that report through onStatus or onComplete
 * pass no data, so the data stays in those lists. Some loaders build the next-page cursor from the
 * last item they already hold, so a first page has to arrive before later pages work.
 * updateAlbumImages sends one request per entry. A shared counter and a success flag, which
 * AllFlagCallback and ImageFlagCallback clear on error, combine these into a single status-24
 * report.
 */
package unnamed

import com.amap.api.services.core.PoiItem
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.GeoHash
import com.brivolor.android.modao.util.Timestamp
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicInteger

/**
 * Each request carries a type number that is handed back to the view, so the view can tell
 * responses apart. Several numbers are reused: 0 by publishFeed and loadAllTeam, 7 by unlikeFeed
 * and loadTopicFeeds, 8 by commentFeed and updateFeed.
 */
class FeedPresenter2(val view: FriendView) : TeamLoader {

  /**
   * Holds either top-level comments from loadComments or a root comment followed by its replies
   * from loadReplies. likeComment indexes into whichever set was loaded last.
   */
  val comments: MutableList<ReleaseItem> = ArrayList()
  /**
   * Filled by loadReceivedLikes: offset 0 replaces the contents and any other offset appends the
   * new page.
   */
  val feeds: MutableList<Map<String, Any>> = ArrayList()
  /**
   * Filled by loadReceivedComments under the same offset rule as feeds.
   */
  val photos: MutableList<Map<String, Any>> = ArrayList()
  /**
   * Video feed pages from loadVideoFeeds, stored as mutable copies. The id of the last entry is
   * the cursor for the next page.
   */
  val friends: MutableList<MutableMap<String, Any>> = ArrayList()
  /**
   * Replaced by the root comment's author each time loadReplies succeeds, on every page and not
   * only the first.
   */
  var user: MutableMap<String, Any> = mutableMapOf()
  /**
   * Shared by loadAllTeam, which replaces it on each success, and loadCollectedFleets, which pages
   * into it. Whichever response arrives last decides what it holds.
   */
  val trips: MutableList<Map<String, Any>> = ArrayList()
  /**
   * Topic feed summaries built by loadTopicFeeds. Its size is the offset sent for the next page.
   */
  val notifications: MutableList<Map<String, Any>> = ArrayList()

  /**
   * 发布.
   */
  override fun publishFeed(
      tokenManager: TokenManager,
      content: String,
      images: List<String>,
      video: Map<String, Any>,
      location: PoiItem?,
      topis: List<String>?
  ) {
    // Request body for createFeed. feed_from is always 4, and feed_mark is read from
    // Timestamp.showTransportUUID() on each call.
    val map = mutableMapOf<String, Any>()

    map.put("feed_from", 4)
    map.put("feed_mark", Timestamp.showTransportUUID())

    // An empty image list leaves the images key out of the body entirely.
    if (images.isNotEmpty() && images.size > 0) {
      map.put("images", images)
    }
    // The video map is reshaped: its node value is sent as resource and its cover as cover. An
    // empty map sends no video key.
    if (video.isNotEmpty()) {
      val v = mutableMapOf(
          "resource" to video["node"],
          "cover" to video["cover"]
      )
      map.put("video", v)
    }
    // With a PoiItem, the body gets its latitude and longitude under feed_latitude and
    // feed_longtitude, the first element of GeoHash().around for that point, and its snippet as
    // feed_location. Without one, no location keys are sent.
    if (location != null) {
      map.put("feed_latitude", location.latLonPoint.latitude)
      map.put("feed_longtitude", location.latLonPoint.longitude)
      map.put("feed_geohash", GeoHash().around(location.latLonPoint.latitude, location.latLonPoint.longitude)[0])
      map.put("feed_location", location.snippet)
    }
    map.put("feed_content", content)
    // topis is added only when non-null, so an empty list is still sent as topics.
    if (topis != null) {
      map.put("topics", topis)
    }

    // Type 0 is shared with loadAllTeam. On success the server map goes to onMapResult unchanged,
    // and neither outcome goes through runOnUi.
    ApiService.createServiceWithToken(tokenManager).createFeed(ApiService.toJsonBody(map))
        .enqueue(ApiCallback<Map<String, Any>>(0, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onMapResult(type, result)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 获取收到的赞.
   */
  override fun loadReceivedLikes(
      tokenManager: TokenManager,
      offset: Int
  ) {
    // Type 1. offset is passed to getUserLike unchanged, and its value matters here only in
    // whether it is 0.
    ApiService.createServiceWithToken(tokenManager).getUserLike(offset)
        .enqueue(ApiCallback<List<Map<String, Any>>>(1, object : ResultCallback<List<Map<String, Any>>> {
          override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
            // Clearing happens only when the response arrives, so a failed first-page request
            // leaves the old pages in feeds.
            if (offset == 0) {
              feeds.clear()
            }
            result.forEach {
              feeds.add(it)
            }

            // The view gets only this page, while feeds holds every page received since the last
            // offset-0 load.
            view.onListResult(type, result)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 获取动态图片.
   */
  override fun loadReceivedComments(
      tokenManager: TokenManager,
      offset: Int
  ) {
    // Type 2. The getUserComment results are stored in photos.
    ApiService.createServiceWithToken(tokenManager).getUserComment(offset)
        .enqueue(ApiCallback<List<Map<String, Any>>>(2, object : ResultCallback<List<Map<String, Any>>> {
          override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
            // Same paging rule as loadReceivedLikes, applied to photos.
            if (offset == 0) {
              photos.clear()
            }
            result.forEach {
              photos.add(it)
            }

            // As with likes, the view gets just this page rather than the accumulated list.
            view.onListResult(type, result)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 获取动态详情.
   */
  override fun loadFeedDetail(
      tokenManager: TokenManager,
      id: String
  ) {
    // Type 3. The detail map reaches the view unchanged.
    ApiService.createServiceWithToken(tokenManager).getFeed(id)
        .enqueue(ApiCallback<Map<String, Any>>(3, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            // Unlike publishFeed, both outcomes are posted through runOnUi.
            runOnUi {
              view.onMapResult(type, result)
            }
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            runOnUi {
              view.onFailure(type, msg!!)
            }
          }
        }))
  }

  /**
   * 获取动态评论.
   */
  override fun loadComments(
      tokenManager: TokenManager,
      id: String,
      offset: Int
  ) {
    // Only whether offset is zero matters; its value is never sent. Example: if the first page
    // ends with a comment whose id is c9, any nonzero offset sends c9 as the cursor.
    val affter: String
    if (offset == 0) {
      affter = ""
    } else {
      // The next-page cursor is the id of the last loaded top-level comment. A nonzero offset
      // therefore requires at least one comment to be loaded already, or this index is out of
      // range.
      affter = comments[comments.size - 1].id
    }

    ApiService.createServiceWithToken(tokenManager).getFeedComment(id, affter).enqueue(ApiCallback<List<Map<String, Any>>>(4, object : ResultCallback<List<Map<String, Any>>> {
      override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
        // The list is cleared only when the response arrives, so a failed first-page request keeps
        // the previous comments.
        if (offset == 0) {
          comments.clear()
        }

        result.forEach {
          // Each comment must carry a user map. Its name, show_car, sex, avatar and id fill the
          // item, and sex must parse as an Int.
          val user = it.get("user") as MutableMap<String, Any>
          val others = ArrayList<ReleaseItem>()

          // Nested replies are read only when the string form of the comments value is non-empty.
          // They become ReleaseItems with others set to null, so they nest only one level deep.
          if (it.get("comments").toString() != "" && it.get("comments").toString().length > 0) {
            val list = it.get("comments") as MutableList<MutableMap<String, Any>>

            list.forEach {
              val u = it.get("user") as MutableMap<String, Any>
              // like_count must parse as an Int. is_liked becomes true only for the text true, in
              // any letter case, and any other value reads as false.
              others.add(ReleaseItem(
                  id = it.get("id").toString(),
                  username = u.get("name").toString(),
                  carname = Common.getShowCar(u.get("show_car").toString()),
                  sex = u.get("sex").toString().toInt(),
                  img = u.get("avatar").toString(),
                  title = it.get("body").toString(),
                  zan = it.get("like_count").toString().toInt(),
                  time = it.get("old").toString(),
                  others = null,
                  islike = it.get("is_liked").toString().toBoolean(),
                  user_id = u.get("id").toString()
              ))
            }
          }

          // The top-level item carries its parsed replies in others, even when that list is empty.
          val data = ReleaseItem(
              id = it.get("id").toString(),
              username = user.get("name").toString(),
              carname = Common.getShowCar(user.get("show_car").toString()),
              sex = user.get("sex").toString().toInt(),
              img = user.get("avatar").toString(),
              title = it.get("body").toString(),
              zan = it.get("like_count").toString().toInt(),
              time = it.get("old").toString(),
              others = others,
              islike = it.get("is_liked").toString().toBoolean(),
              user_id = user.get("id").toString()
          )
          // Only top-level items enter comments and replies stay inside others, so after
          // loadComments the positions used by likeComment count only top-level comments.
          comments.add(data)
        }

        // onStatus carries only the type, so the new items are available only through comments.
        view.onStatus(type)
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        runOnUi {
          view.onFailure(type, msg!!)
        }
      }
    }))
  }

  /**
   * 评论点赞.
   */
  override fun likeComment(tokenManager: TokenManager, id: String, position: Int) {
    // Type 5. id picks the comment on the server, while position picks the local item to update.
    ApiService.createServiceWithToken(tokenManager).likeComment(id).enqueue(ApiCallback<Map<String, Any>>(5, object : ResultCallback<Map<String, Any>> {
      override fun onSuccess(type: Int, result: Map<String, Any>) {
        // position must index comments as loaded now. The flip is based on the local islike
        // value, not on the server result, so counts drift if local state was already stale.
        val item = comments[position]
        if (item.islike) {
          item.islike = false
          item.zan -= 1
        } else {
          item.islike = true
          item.zan += 1
        }

        // The server map is cast to a mutable map and gets iszan, the item's new like state,
        // before reaching the view. Example: an item with islike false and zan 3 becomes true and
        // 4, and iszan is true.
        val result = result as MutableMap<String, Any>
        result.put("iszan", comments[position].islike)
        view.onMapResult(type, result)
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        runOnUi {
          view.onFailure(type, msg!!)
        }
      }
    }))
  }

  /**
   * 批量更新动态图片
   */
  override fun updateAlbumImages(
      tokenManager: TokenManager,
      map: Map<String, Any>
  ) {
    // One flag shared by every request's callback. It starts true, and any error through either
    // inner callback sets it false for good.
    val allSucceeded = Ref.BooleanRef()
    allSucceeded.element = true
    // One count per entry. Each finished request decrements it, and the one that reaches 0
    // reports. Example: with three entries where two succeed and one fails, the last of the three
    // to finish reports failure 24, whatever order they finish in.
    val pending = AtomicInteger(map.size)

    map.forEach {
      @Suppress("UNCHECKED_CAST")
      val entry = it.value as MutableMap<String, Any>
      // An entry whose isall reads as true deletes the feed keyed by the map key. Otherwise the
      // entry's images list replaces that feed's images through updateFeed.
      if (entry["isall"].toString().toBoolean()) {
        ApiService.createServiceWithToken(tokenManager).deleteFeedCurrency(it.key)
            .enqueue(ApiCallback<Map<String, Any>>(24, whenAllDone(AllFlagCallback(tokenManager, allSucceeded), pending, allSucceeded)))
      } else {
        @Suppress("UNCHECKED_CAST")
        val imgList = entry["images"] as MutableList<String>
        val body = mutableMapOf<String, Any>()
        body.put("images", imgList)
        // Both branches use type 24 and the same wrapper. Only the inner callback class differs,
        // and both clear the flag on error.
        ApiService.createServiceWithToken(tokenManager).updateFeed(it.key, ApiService.toJsonBody(body))
            .enqueue(ApiCallback<Map<String, Any>>(24, whenAllDone(ImageFlagCallback(tokenManager, allSucceeded), pending, allSucceeded)))
      }
    }

    // The flag is read once every request has finished, and status 24 is reported at that
    // point.
    if (map.isEmpty()) {
      reportUpload(allSucceeded)
    }
  }

  /**
   * Reports either status 24 or failure 24 with a fixed message, depending on the flag.
   */
  private fun reportUpload(allSucceeded: Ref.BooleanRef) {
    if (allSucceeded.element) {
      view.onStatus(24)
    } else {
      view.onFailure(24, "数据处理异常")
    }
  }

  /**
   * Wraps inner so that it handles the result first and the shared counter is decremented after.
   * Success and error both count as finished, so a failure cannot stall the final report.
   */
  private fun whenAllDone(
      inner: ResultCallback<Map<String, Any>>,
      pending: AtomicInteger,
      allSucceeded: Ref.BooleanRef
  ): ResultCallback<Map<String, Any>> {
    return object : ResultCallback<Map<String, Any>> {
      override fun onSuccess(type: Int, result: Map<String, Any>) {
        inner.onSuccess(type, result)
        finish()
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        inner.onError(type, msg, code)
        finish()
      }

      private fun finish() {
        // decrementAndGet is atomic, so exactly one of the map.size completions sees 0 and
        // reports, even if completions run on different threads.
        if (pending.decrementAndGet() == 0) {
          runOnUi { reportUpload(allSucceeded) }
        }
      }
    }
  }

  /**
   * 点赞动态.
   */
  override fun likeFeed(
      tokenManager: TokenManager,
      id: String
  ) {
    // Type 6. The server map reaches the view unchanged.
    ApiService.createServiceWithToken(tokenManager).likeFeed(id)
        .enqueue(ApiCallback<Map<String, Any>>(6, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onMapResult(type, result)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 取消点赞动态.
   */
  override fun unlikeFeed(
      tokenManager: TokenManager,
      id: String
  ) {
    // Type 7, shared with loadTopicFeeds, so the view cannot tell their results apart by type.
    ApiService.createServiceWithToken(tokenManager).unlikeFeed(id)
        .enqueue(ApiCallback<Map<String, Any>>(7, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            // The server result is dropped and the view gets an empty map.
            view.onMapResult(type, mutableMapOf())
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 评论.
   */
  override fun commentFeed(
      tokenManager: TokenManager,
      id: String,
      message: String
  ) {
    // Type 8, shared with updateFeed. Success reports only the status.
    ApiService.createServiceWithToken(tokenManager).commentFeed(id, message)
        .enqueue(ApiCallback<Map<String, Any>>(8, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onStatus(type)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 获取话题.
   */
  override fun loadTopAvoids(
      tokenManager: TokenManager
  ) {
    // Type 9. The list is not kept here and goes straight to the view through runOnUi.
    ApiService.createServiceWithToken(tokenManager).getTopAvoids()
        .enqueue(ApiCallback<List<Map<String, Any>>>(9, object : ResultCallback<List<Map<String, Any>>> {
          override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
            runOnUi {
              view.onListResult(type, result)
            }
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            runOnUi {
              view.onFailure(type, msg!!)
            }
          }
        }))
  }

  /**
   * 删除动态.
   */
  override fun collectFeed(
      tokenManager: TokenManager,
      id: String
  ) {
    // Type 10. Success reports only the status, and the result map is not used.
    ApiService.createServiceWithToken(tokenManager).collectFeed(id)
        .enqueue(ApiCallback<Map<String, Any>>(10, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onStatus(type)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 取消关注.
   */
  override fun uncollectFeed(
      tokenManager: TokenManager,
      id: String
  ) {
    // Type 11, following the same pattern as collectFeed.
    ApiService.createServiceWithToken(tokenManager).uncollectFeed(id)
        .enqueue(ApiCallback<Map<String, Any>>(11, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onStatus(type)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  /**
   * 重置徽章.
   */
  override fun clearBadge(
      tokenManager: TokenManager,
      type: String
  ) {
    // Type 12. EmptyCallback ignores both outcomes, so the view is never notified.
    ApiService.createServiceWithToken(tokenManager).deleteBadge(type)
        .enqueue(ApiCallback<Map<String, Any>>(12, EmptyCallback()))
  }

  /**
   * 获取好友列表.
   */
  override fun loadVideoFeeds(tokenManager: TokenManager, status: Int, offset: Int, id: String?) {
    // Status 1 pages the follow video feed and status 2 the recommended one, 4 items per request.
    // Both use type 13 and fill friends, and any other status sends nothing.
    if (status == 1) {
      val lastid: String
      if (offset == 0) {
        lastid = ""
      } else {
        // The last held id is sent as after. A nonzero offset therefore needs friends to hold at
        // least one item.
        lastid = friends[friends.size - 1]["id"].toString()
      }
      ApiService.createServiceWithToken(tokenManager).getFeedsByFollowVideo(after = lastid, byid = id, limit = 4).enqueue(ApiCallback<List<Map<String, Any>>>(13, object : ResultCallback<List<Map<String, Any>>> {
        override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
          if (offset == 0) {
            friends.clear()
          }

          result.forEach {
            // toMutableMap stores a mutable copy of each result map, not the server's map itself.
            friends.add(it.toMutableMap())
          }
          // onComplete carries no type, and loadAllTeam and loadTopicFeeds call it too.
          view.onComplete()
        }

        override fun onError(type: Int, msg: String?, code: Int) {
          runOnUi {
            view.onFailure(type, msg!!)
          }
        }
      }))
    }

    if (status == 2) {
      val lastid: String
      if (offset == 0) {
        lastid = ""
      } else {
        // Same cursor rule as status 1, but sent as recommendedAt. Both statuses share friends, so
        // with a nonzero offset the cursor is whichever item was held last, from either feed.
        lastid = friends[friends.size - 1]["id"].toString()
      }
      ApiService.createServiceWithToken(tokenManager).getFeedsByFindVideo(recommendedAt = lastid, byid = id, limit = 4).enqueue(ApiCallback<List<Map<String, Any>>>(13, object : ResultCallback<List<Map<String, Any>>> {
        override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
          if (offset == 0) {
            friends.clear()
          }

          result.forEach {
            friends.add(it.toMutableMap())
          }
          view.onComplete()
        }

        override fun onError(type: Int, msg: String?, code: Int) {
          runOnUi {
            view.onFailure(type, msg!!)
          }
        }
      }))
    }
  }

  override fun loadReplies(
      tokenManager: TokenManager, id: String, commentid: String, offset: Int
  ) {
    // Type 15. offset is passed through to getFeedMoreComment.
    ApiService.createServiceWithToken(tokenManager).getFeedMoreComment(id, commentid, offset).enqueue(ApiCallback<Map<String, Any>>(15, object : ResultCallback<Map<String, Any>> {
      override fun onSuccess(type: Int, result: Map<String, Any>) {
        // On the first page comments is rebuilt with the root comment at index 0 followed by its
        // replies. Later pages append replies only, so index 0 stays the root.
        if (offset == 0) {
          comments.clear()
        }

        val userInfo = result.get("user") as MutableMap<String, Any>
        user = userInfo
        if (offset == 0) {
          comments.add(ReleaseItem(
              id = result.get("id").toString(),
              username = userInfo.get("name").toString(),
              carname = Common.getShowCar(userInfo.get("show_car").toString()),
              sex = userInfo.get("sex").toString().toInt(),
              img = userInfo.get("avatar").toString(),
              title = result.get("body").toString(),
              zan = result.get("like_count").toString().toInt(),
              time = result.get("old").toString(),
              others = null,
              islike = result.get("is_liked").toString().toBoolean(),
              user_id = userInfo.get("id").toString()
          ))
        }

        if (result.get("comments").toString() != "" && result.get("comments").toString().length > 0) {
          val list = result.get("comments") as MutableList<MutableMap<String, Any>>

          list.forEach {
            val users = it.get("user") as MutableMap<String, Any>
            var replyUser: Map<String, Any> = mutableMapOf()
            // The reply target is kept only when reply is a map whose id differs from the root
            // author's. Example: with root author id 5, a reply to id 5 gets an empty replay map,
            // while a reply to id 8 keeps that user map.
            if (it.containsKey("reply") && it.get("reply") is Map<*, *>) {
              var tmpUser = it.get("reply") as MutableMap<String, Any>
              if (userInfo.get("id").toString() != tmpUser.get("id").toString()) {
                replyUser = tmpUser
              }
            }

            // Replies here are flat items with others set to null, unlike loadComments, which
            // nests them inside their parent.
            comments.add(ReleaseItem(
                id = it.get("id").toString(),
                username = users.get("name").toString(),
                carname = Common.getShowCar(users.get("show_car").toString()),
                sex = users.get("sex").toString().toInt(),
                img = users.get("avatar").toString(),
                title = it.get("body").toString(),
                zan = it.get("like_count").toString().toInt(),
                time = it.get("old").toString(),
                islike = it.get("is_liked").toString().toBoolean(),
                user_id = users.get("id").toString(),
                others = null,
                replay = replyUser
            ))
          }
        }
        view.onStatus(type)
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        runOnUi {
          view.onFailure(type, msg!!)
        }
      }
    }))
  }

  override fun updateFeed(tokenManager: TokenManager, id: String, body: Map<String, Any>) {
    // Shares type 8 with commentFeed, so the view cannot tell the two apart by type.
    ApiService.createServiceWithToken(tokenManager).updateFeed(id, ApiService.toJsonBody(body))
        .enqueue(ApiCallback<Map<String, Any>>(8, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onStatus(type)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onFailure(type, msg!!)
          }
        }))
  }

  override fun joinFleetByCode(
      tokenManager: TokenManager, code: String
  ) {
    // An empty code sends no request and calls onEmpty instead.
    if (code.length == 0) {
      view.onEmpty()
    } else {
      ApiService.createServiceWithToken(tokenManager).joinFleet(code)
          .enqueue(ApiCallback<Map<String, Any>>(17, object : ResultCallback<Map<String, Any>> {
            override fun onSuccess(type: Int, result: Map<String, Any>) {
              // Type 17 is passed literally instead of the callback's type. Errors go to onFailed
              // with the raw message, which may be null.
              view.onDataLoaded(17, result)
            }

            override fun onError(type: Int, msg: String?, code: Int) {
              view.onFailed(msg)
            }
          }))
    }
  }

  override fun loadAllTeam(
      tokenManager: TokenManager,
      status: Int,
      city: String,
      keyword: String,
      tripstatus: String
  ) {
    // Status 1, 0 and 2 choose different owner_id, member_id and ignore_owner_self filters. Only status 2
    // also sends tripstatus. Any other status sends nothing.
    if (status == 1) {
      ApiService.createServiceWithToken(tokenManager).getMyTeam(
          imGroupId = "",
          ownerId = "self",
          memberId = "",
          ignoreOwnerSelf = 0,
          city = city,
          keyword = keyword
      ).enqueue(
          ApiCallback<List<Map<String, Any>>>(
              0,
              object : ResultCallback<List<Map<String, Any>>> {
                // In all three branches, errors go to onMessage without the type, unlike most
                // other requests here.
                override fun onError(type: Int, msg: String?, code: Int) {
                  view.onMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                  // trips is cleared on every success here, so there is no paging. loadCollectedFleets
                  // writes into the same list.
                  trips.clear()
                  result.forEach {
                    trips.add(it)
                  }
                  view.onComplete()
                }
              })
      )
    } else if (status == 0) {
      ApiService.createServiceWithToken(tokenManager).getMyTeam(
          imGroupId = "",
          ownerId = "",
          memberId = "self",
          ignoreOwnerSelf = 1,
          city = city,
          keyword = keyword
      ).enqueue(
          ApiCallback<List<Map<String, Any>>>(
              0,
              object : ResultCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                  view.onMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                  trips.clear()
                  result.forEach {
                    trips.add(it)
                  }
                  view.onComplete()
                }
              })
      )
    } else if (status == 2) {
      // Status 2 filters only by city, keyword and tripstatus, with empty owner and member
      // filters.
      ApiService.createServiceWithToken(tokenManager).getMyTeam(
          imGroupId = "",
          ownerId = "",
          memberId = "",
          ignoreOwnerSelf = 0,
          city = city,
          keyword = keyword,
          status = tripstatus
      ).enqueue(
          ApiCallback<List<Map<String, Any>>>(
              0,
              object : ResultCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                  view.onMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                  trips.clear()
                  result.forEach {
                    trips.add(it)
                  }
                  view.onComplete()
                }
              })
      )
    }
  }

  /**
   * 车队详情
   */
  override fun setFleetDestination(
      tokenManager: TokenManager,
      id: String
  ) {
    // Type 21. Success passes the server map through, and errors go to onMessage.
    ApiService.createServiceWithToken(tokenManager).setFleetDestination(id)
        .enqueue(ApiCallback<Map<String, Any>>(21, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onMapResult(type, result)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            view.onMessage(msg!!)
          }
        }))
  }

  override fun loadTeam(tokenManager: TokenManager, id: String) {
    // Type 22. On error the server message is replaced by a fixed failure text.
    ApiService.createServiceWithToken(tokenManager).getFleet(id).enqueue(ApiCallback<Map<String, Any>>(22, object : ResultCallback<Map<String, Any>> {
      override fun onSuccess(type: Int, result: Map<String, Any>) {
        view.onMapResult(type, result)
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        view.onFailure(type, "队伍获取失败")
      }
    }))
  }

  override fun loadTopicFeeds(
      tokenManager: TokenManager, id: String, offset: Int
  ) {
    // Example: after two pages of 10 summaries each, a nonzero offset sends 20. An offset of 0
    // always sends 0.
    var last = if (offset == 0) 0 else notifications.size

    // The string new is passed as the first argument of getFeedsByTopic. Type 7 is shared with
    // unlikeFeed.
    ApiService.createServiceWithToken(tokenManager).getFeedsByTopic("new", id, last).enqueue(ApiCallback<List<Map<String, Any>>>(7, object : ResultCallback<List<Map<String, Any>>> {
      override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
        if (offset == 0) {
          notifications.clear()
        }

        result.forEach {
          val userInfo = it.get("user") as MutableMap<String, Any>
          // Each feed becomes a summary holding its id as a string, the author's name as user, and
          // created_at as time.
          val map = mutableMapOf<String, Any>()
          map.put("id", it.get("id").toString())
          map.put("user", userInfo.get("name").toString())
          map.put("time", it.get("created_at").toString())

          // images takes priority over video when both are present. With images, count is the list
          // size and images holds the list. With a video, count is 1 and images holds only the
          // cover map. A feed with neither, or with an empty video, gets no type.
          if (it.containsKey("images") && it.get("images").toString().length > 0) {
            val imgs = it.get("images") as MutableList<MutableMap<String, Any>>
            map.put("type", "images")
            map.put("count", imgs.size)
            map.put("images", imgs)
          } else if (it.containsKey("video")) {
            if (it.get("video").toString().length > 0) {
              val imgs = it.get("video") as MutableMap<String, Any>
              val cover = imgs.get("cover") as MutableMap<String, Any>
              map.put("type", "video")
              map.put("count", 1)
              map.put("images", cover)
            }
          }

          // The summary is added even when it has no media keys.
          notifications.add(map)
        }
        view.onComplete()
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        runOnUi {
          view.onFailure(type, msg!!)
        }
      }
    }))
  }

  /**
   * 保存车队路程.
   */
  override fun saveFleet(tokenManager: TokenManager, map: Map<String, Any>) {
    // A non-blank id updates that fleet, with the whole map, id included, as the body. A missing
    // or blank id creates a fleet. Both paths use type 23.
    if (map.containsKey("id") && map.get("id").toString().trim() != "") {
      ApiService.createServiceWithToken(tokenManager).updateFleet(map.get("id").toString(), ApiService.toJsonBody(map)).enqueue(ApiCallback<Map<String, Any>>(23, object : ResultCallback<Map<String, Any>> {
        override fun onSuccess(type: Int, result: Map<String, Any>) {
          view.onMapResult(type, result)
        }

        override fun onError(type: Int, msg: String?, code: Int) {
          view.onFailure(type, msg!!)
        }
      }))
    } else {
      ApiService.createServiceWithToken(tokenManager).createFleet(ApiService.toJsonBody(map)).enqueue(ApiCallback<Map<String, Any>>(23, object : ResultCallback<Map<String, Any>> {
        override fun onSuccess(type: Int, result: Map<String, Any>) {
          view.onMapResult(type, result)
        }

        override fun onError(type: Int, msg: String?, code: Int) {
          view.onFailure(type, msg!!)
        }
      }))
    }
  }

  override fun leaveGroup(
      tokenManager: TokenManager,
      groupid: String
  ) {
    // Type 25. The result is dropped, and an empty map is posted through runOnUi.
    ApiService.createServiceWithToken(tokenManager).abortImGroup(groupid)
        .enqueue(ApiCallback<Map<String, Any>>(25, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            runOnUi { view.onMapResult(type, mutableMapOf()) }
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            runOnUi {
              view.onFailure(type, msg!!)
            }
          }
        }))
  }

  override fun collectFleet(tokenManager: TokenManager, id: String) {
    // Type 26, following the same pattern as leaveGroup.
    ApiService.createServiceWithToken(tokenManager).collectFleet(id)
        .enqueue(ApiCallback<Map<String, Any>>(26, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            runOnUi {
              view.onMapResult(type, mutableMapOf())
            }
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            runOnUi {
              view.onFailure(type, msg!!)
            }
          }
        }))
  }

  override fun rewardFeed(
      tokenManager: TokenManager,
      id: String,
      number: Int
  ) {
    // The body has a fixed name, an amount of 1 sent as a string, and number sent as numbers.
    val map = mutableMapOf<String, Any>()
    map.put("name", "燃油值")
    map.put("amount", "1")
    map.put("numbers", number)

    // Type 27. Success goes straight to the view, while errors go through runOnUi.
    ApiService.createServiceWithToken(tokenManager).postFeedRewards(id, ApiService.toJsonBody(map))
        .enqueue(ApiCallback<Map<String, Any>>(27, object : ResultCallback<Map<String, Any>> {
          override fun onSuccess(type: Int, result: Map<String, Any>) {
            view.onMapResult(type, result)
          }

          override fun onError(type: Int, msg: String?, code: Int) {
            runOnUi {
              view.onFailure(type, msg!!)
            }
          }
        }))
  }

  override fun loadCollectedFleets(
      tokenManager: TokenManager,
      offset: Int
  ) {
    // Type 28. Pages into trips, the same list loadAllTeam replaces, and reports only the status.
    ApiService.createServiceWithToken(tokenManager).getFleetMyCollect(offset = offset).enqueue(ApiCallback<List<Map<String, Any>>>(28, object : ResultCallback<List<Map<String, Any>>> {
      override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
        if (offset == 0) {
          trips.clear()
        }
        result.forEach {
          trips.add(it)
        }

        view.onStatus(type)
      }

      override fun onError(type: Int, msg: String?, code: Int) {
        runOnUi {
          view.onFailure(type, msg!!)
        }
      }
    }))
  }

  /**
   * 改变车队动态状态.
   */
  override fun changeStatus(
      tokenManager: TokenManager,
      feedId: String,
      feedStatus: String
  ) {
    // Type 29. feedStatus is passed to updateFleetStatus as given, and both outcomes go through
    // runOnUi.
    ApiService.createServiceWithToken(tokenManager).updateFleetStatus(feedId, feedStatus)
        .enqueue(ApiCallback<Map<String, Any>>(
            29,
            object : ResultCallback<Map<String, Any>> {
              override fun onSuccess(type: Int, result: Map<String, Any>) {
                runOnUi {
                  view.onMapResult(type, result)
                }
              }

              override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi {
                  view.onFailure(type, msg!!)
                }
              }
            }
        ))
  }

}
