/*
 * Fetches feed, ranking, banner and collection data through ApiService, caches each response in a
 * public mutable list and tells the view which list changed. Each load method builds a
 * token-bearing service from the TokenManager and enqueues one request. In onSuccess it changes
 * its list before posting view.onStatus; errors post view.onFailure and leave every list as it
 * was. Paging state lives in the lists themselves: the caller's offset is combined with the
 * current size, or the last item, of the target list, so callers read a list only after its
 * onStatus arrives. convertToItems turns raw maps into ListItems for every feed loader except
 * loadMyFeeds.
 */
package unnamed

import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.Common

/**
 * Keeps one list per feed tab. Each loader clears its list only when the first page arrives and
 * appends later pages. Every view callback goes through runOnUi, and the number passed to
 * ApiCallback is the type the view receives, which tells it which list changed.
 */
class FeedPresenter(val view: ResultCallback2) :
        UiDispatcher {

    /**
     * Shared by loadCityFeeds, searchFeeds, searchTopics and loadRecommendFeeds (types 2, 3, 4 and
     * 11). Any of them can clear it, so a first page from one replaces whatever another loaded,
     * and the type tells the view which request last filled it.
     */
    val feeds: MutableList<ListItem> = java.util.ArrayList<ListItem>()

    /**
     * Filled only from the rank_list entry of loadRankList's response and kept as raw maps.
     */
    val rankList: MutableList<Map<String, Any?>> = ArrayList<Map<String, Any?>>()
    /**
     * Filled only by loadBanner, which replaces its contents in full on every success.
     */
    val categories: MutableList<Map<String, Any?>> = ArrayList<Map<String, Any?>>()

    /**
     * Written under type 6 by status "2" of both loadFeedsByStatus and loadTopicFeedsByStatus, so
     * the two callers page into and clear the same list.
     */
    val hotFeeds: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    /**
     * Written under type 5 by status "1" of both loadFeedsByStatus and loadTopicFeedsByStatus; its
     * size is the next start for either caller.
     */
    val newFeeds: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    /**
     * Status "3" of loadFeedsByStatus, type 12.
     */
    val topicFeeds: MutableList<ListItem> = java.util.ArrayList<ListItem>()

    /**
     * Status "5" of loadFeedsByStatus (type 13); newItems is status "4" (type 14); recommendItems
     * is status "6" (type 18), whose last id is the next cursor.
     */
    val hotItems: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    val newItems: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    val recommendItems: MutableList<ListItem> = java.util.ArrayList<ListItem>()

    /**
     * Statuses "2", "1" and "3" of loadFeedsById fill hotByUser, newByUser and essenceByUser under
     * types 8, 7 and 9.
     */
    val hotByUser: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    val newByUser: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    val essenceByUser: MutableList<ListItem> = java.util.ArrayList<ListItem>()

    /**
     * Filled by loadUserFeeds under type 10; its size is the next start.
     */
    val userFeeds: MutableList<ListItem> = java.util.ArrayList<ListItem>()
    /**
     * Holds raw maps rather than ListItems; deleteFeed deletes from it by position.
     */
    val favorites: MutableList<Map<String, Any>> = java.util.ArrayList<Map<String, Any>>()
    /**
     * Filled by loadCollections under type 16; unlike the other lists, its size plays no part in
     * paging.
     */
    val collections: MutableList<ListItem> = java.util.ArrayList<ListItem>()


    /**
     * Reports type 0 and has no paging. A response without rank_list leaves the previous ranking
     * in place but still calls onStatus.
     */
    override fun loadRankList(tokenManager: TokenManager, cityname: String) {
        ApiService.createServiceWithToken(tokenManager).getUserRank(cityname).enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                // Only this loader replaces a null msg with a fixed message; the others pass msg
                // through as non-null.
                runOnUi { if (msg != null) {
                    view.onFailure(type, msg)
                } else {
                    view.onFailure(type, "数据异常")
                } }
            }


            override fun onSuccess(type: Int, result: Map<String, Any>) {
                if (result.containsKey("rank_list")) {
                    // The list is cleared only after the key is confirmed, so a response without
                    // it keeps the old ranking instead of emptying it.
                    rankList.clear()
                    // This is an unchecked cast, so any other shape under rank_list throws inside
                    // the callback before onStatus is posted.
                    var rank_list = result.get("rank_list") as MutableList<Map<String, Any?>>
                    for (i in rank_list) {
                        rankList.add(i)
                    }
                }
                runOnUi { view.onStatus(type) }
            }
        }))
    }

    /**
     * Reports type 1. The whole result list is copied into categories, with no offset.
     */
    override fun loadBanner(tokenManager: TokenManager) {
        ApiService.createServiceWithToken(tokenManager).getBanner().enqueue(ApiCallback<List<Map<String, Any>>>(1, object : ResultCallback<List<Map<String, Any>>> {

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                categories.clear()
                for (item in result) {
                    categories.add(item)
                }
                runOnUi { view.onStatus(type) }
            }
        }))
    }

    /**
     * offset is only tested against zero. Zero sends an empty start and clears feeds on success;
     * any other value sends feeds.size as text. For example, with 20 items loaded, start is "20"
     * and the page is appended.
     */
    override fun loadCityFeeds(tokenManager: TokenManager, cityname: String, offset: Int) {
        val start: String
        if (offset == 0) {
            start = ""
        } else {
            start = feeds.size.toString()
        }
        // The city and start go to getHotFeeds, and the result is reported as type 2.
        ApiService.createServiceWithToken(tokenManager).getHotFeeds(cityname, start).enqueue(ApiCallback(2, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                // offset is captured by the callback, so the clear decision matches the request
                // that was actually sent.
                if (offset == 0) {
                    feeds.clear()
                }

                var feeditems = convertToItems(result)
                feeds.addAll(feeditems)

                runOnUi { view.onStatus(type) }
            }
        }))

    }





    /**
     * Reports type 3 and asks with onlyVideo = 1; the results land in the shared feeds list.
     */
    override fun searchFeeds(tokenManager: TokenManager,search:String,offset:Int) {
        // The request always starts from an empty last, so offset only decides whether existing
        // feeds are cleared or kept.
        ApiService.createServiceWithToken(tokenManager).getFeeds(search = search, offset = "", onlyVideo = 1).enqueue(ApiCallback(3, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                if (offset == 0) {
                    feeds.clear()
                }

                var feeditems = convertToItems(result)
                feeds.addAll(feeditems)

                runOnUi { view.onStatus(type) }
            }
        }))

    }


    /**
     * Same flow as searchFeeds but without the onlyVideo argument, reporting type 4. The request
     * also starts from an empty offset every time.
     */
    override fun searchTopics(tokenManager: TokenManager,search:String,offset:Int) {
        ApiService.createServiceWithToken(tokenManager).getFeeds(search = search, offset = "").enqueue(ApiCallback(4, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                if (offset == 0) {
                    feeds.clear()
                }

                var feeditems = convertToItems(result)
                feeds.addAll(feeditems)

                runOnUi { view.onStatus(type) }
            }
        }))

    }


    /**
     * Reports type 11. A negative offset requests from the start, but only 0 clears, so that page
     * is appended to the existing feeds.
     */
    override fun loadRecommendFeeds(tokenManager: TokenManager,last:String,offset:Int) {
        var start = ""
        // Any positive offset asks for the page after the current feeds.size; zero or negative
        // starts over.
        if (offset > 0) {
            start = feeds.size.toString()
        }
        ApiService.createServiceWithToken(tokenManager).getFeeds(offset = start).enqueue(ApiCallback(11, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                if (offset == 0) {
                    feeds.clear()
                }

                var feeditems = convertToItems(result)
                feeds.addAll(feeditems)

                runOnUi { view.onStatus(type) }
            }
        }))

    }



    /**
     * status selects one of six sources through independent if blocks. Any other value sends no
     * request and never calls the view. Statuses "1" to "3" page by city through getFeedsBycity,
     * "4" and "5" use getFeedsByMv and ignore city, and "6" pages by item id.
     */
    override fun loadFeedsByStatus(tokenManager: TokenManager, status: String, city: String, offset: Int) {
        if (status == "1") {
            // The start is the number of items already held. With 15 new feeds loaded and offset
            // 1, the request asks from 15; offset 0 forces 0. Branches "2" to "5" follow the same
            // pattern with their own lists.
            var start = newFeeds.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsBycity("new", city, start).enqueue(ApiCallback(5, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        newFeeds.clear()
                    }

                    var feeditems = convertToItems(result)
                    newFeeds.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }

        if (status == "2") {
            var start = hotFeeds.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsBycity("hot", city, start).enqueue(ApiCallback(6, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        hotFeeds.clear()
                    }

                    var feeditems = convertToItems(result)
                    hotFeeds.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }


        if (status == "3") {
            var start = topicFeeds.size
            if (offset == 0) {
                start = 0
            }
            // Uses the "topics" kind and type 12, while the list is topicFeeds.
            ApiService.createServiceWithToken(tokenManager).getFeedsBycity("topics", city, start).enqueue(ApiCallback(12, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        topicFeeds.clear()
                    }

                    var feeditems = convertToItems(result)
                    topicFeeds.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }




        if (status == "4") {
            var start = newItems.size
            if (offset == 0) {
                start = 0
            }
            // getFeedsByMv takes no city. The type numbers do not follow status order: "4" reports
            // 14 and "5" reports 13.
            ApiService.createServiceWithToken(tokenManager).getFeedsByMv("new", offset = start).enqueue(ApiCallback(14, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        newItems.clear()
                    }

                    var feeditems = convertToItems(result)
                    newItems.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }

        if (status == "5") {
            var start = hotItems.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsByMv("hot", offset = start).enqueue(ApiCallback(13, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        hotItems.clear()
                    }

                    var feeditems = convertToItems(result)
                    hotItems.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }

        if (status == "6") {
            // paging continues from the id of the last loaded item
            var last_id = ""
            if (offset != 0) {
                // Any non-zero offset requires recommendItems to hold at least one item, because
                // index size - 1 is read directly.
                last_id = recommendItems.get(recommendItems.size - 1).id
            }
            // Offset 0 sends an empty recommendedAt; later pages send the id of the last item,
            // with byid null and onlyVideo 0.
            ApiService.createServiceWithToken(tokenManager).getFeedsByFindVideo(recommendedAt = last_id, byid = null, onlyVideo = 0).enqueue(ApiCallback(18, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        recommendItems.clear()
                    }

                    var feeditems = convertToItems(result)
                    recommendItems.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }
    }

    /**
     * Handles only statuses "1" and "2", using the kinds "hotTopics" and "selfTopics". It reuses
     * newFeeds, hotFeeds and the types 5 and 6 from loadFeedsByStatus, so the view receives the
     * same type from either method, and each list's size feeds the other method's paging.
     */
    override fun loadTopicFeedsByStatus(tokenManager: TokenManager, status: String, city: String, offset: Int) {
        if (status == "1") {
            var start = newFeeds.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsBycity("hotTopics", city, start).enqueue(ApiCallback(5, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        newFeeds.clear()
                    }

                    var feeditems = convertToItems(result)
                    newFeeds.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }

        if (status == "2") {
            var start = hotFeeds.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsBycity("selfTopics", city, start).enqueue(ApiCallback(6, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        hotFeeds.clear()
                    }

                    var feeditems = convertToItems(result)
                    hotFeeds.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }
    }

    /**
     * Statuses "1", "2" and "3" map to the kinds "new", "hot" and "essence" for the given user id.
     * Other values send nothing and never call the view.
     */
    override fun loadFeedsById(tokenManager: TokenManager, status: String, id: String, offset: Int) {
        if (status == "1") {
            // The start comes from the list being extended, here newByUser, and offset 0 resets it
            // to 0.
            var start = newByUser.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsByUser("new", id, start).enqueue(ApiCallback(7, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        newByUser.clear()
                    }

                    var feeditems = convertToItems(result)
                    newByUser.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }

        if (status == "2") {
            var start = hotByUser.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsByUser("hot", id, start).enqueue(ApiCallback(8, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        hotByUser.clear()
                    }

                    var feeditems = convertToItems(result)
                    hotByUser.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }


        if (status == "3") {
            var start = essenceByUser.size
            if (offset == 0) {
                start = 0
            }
            ApiService.createServiceWithToken(tokenManager).getFeedsByUser("essence", id, start).enqueue(ApiCallback(9, object : ResultCallback<List<Map<String, Any>>> {


                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUi { view.onFailure(type, msg!!) }
                }


                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if (offset == 0) {
                        essenceByUser.clear()
                    }

                    var feeditems = convertToItems(result)
                    essenceByUser.addAll(feeditems)

                    runOnUi { view.onStatus(type) }
                }
            }))
        }

    }









    /**
     * Reports type 10; the start is userFeeds.size unless offset is 0.
     */
    override fun loadUserFeeds(tokenManager: TokenManager, userid: String, offset: Int) {
        var start = userFeeds.size
        if (offset == 0) {
            start = 0
        }
        ApiService.createServiceWithToken(tokenManager).getFeedsByUser(user = userid, offset = start).enqueue(ApiCallback(10, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                if (offset == 0) {
                    userFeeds.clear()
                }

                var feeditems = convertToItems(result)
                userFeeds.addAll(feeditems)

                runOnUi { view.onStatus(type) }
            }
        }))
    }

    /**
     * Reports type 15 and asks for the user whose id is read from MApplication.userInfo. The start
     * is favorites.size, so each deleteFeed removal lowers it. For example, 20 loaded minus 1
     * deleted makes the next request start at 19.
     */
    override fun loadMyFeeds(tokenManager: TokenManager, offset: Int) {
        var start = favorites.size
        if (offset == 0) {
            start = 0
        }

        ApiService.createServiceWithToken(tokenManager).getFeedsByUser(user = MApplication.userInfo["id"].toString(), offset = start).enqueue(ApiCallback(15, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                if (offset == 0) {
                    favorites.clear()
                }
                // The raw maps are kept without convertToItems, so no user, images or video shape
                // is required and no preload task is queued.
                for (temp in result) {
                    favorites.add(temp)
                }
                runOnUi { view.onStatus(type) }
            }
        }))
    }


    /**
     * Reports type 16. offset is sent to the API unchanged instead of being taken from
     * collections.size, so the caller must track the paging position itself.
     */
    override fun loadCollections(tokenManager: TokenManager, offset: Int) {
        ApiService.createServiceWithToken(tokenManager).getFeedMyCollect(offset = offset).enqueue(ApiCallback(16, object : ResultCallback<List<Map<String, Any>>> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                if (offset == 0) {
                    collections.clear()
                }

                var feeditems = convertToItems(result)
                collections.addAll(feeditems)

                runOnUi { view.onStatus(type) }
            }
        }))
    }


    /**
     * Reports type 17. Only favorites is changed, and position must be the index of the deleted
     * feed in favorites, not in any other list.
     */
    override fun deleteFeed(tokenManager: TokenManager, id: String, position: Int) {
        ApiService.createServiceWithToken(tokenManager).deleteFeedCurrency(id).enqueue(ApiCallback(17, object : ResultCallback<Map<String, Any?>?> {


            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }


            override fun onSuccess(type: Int, result: Map<String, Any?>?) {
                runOnUi {
                    // The removal runs inside runOnUi, in the same step as the view update. position
                    // must still index favorites at that moment, or removeAt throws. On error the
                    // list is left untouched.
                    favorites.removeAt(position);
                    view.onStatus(type)
                }
            }
        }))
    }



    // Builds list items from raw feed maps; videos without a dimension entry default to 500x500
    fun convertToItems(result: List<Map<String, Any?>>) : List<ListItem> {
        // A new list is returned each call; the caller decides whether to clear its own list or
        // append.
        var listresult: ArrayList<ListItem> = ArrayList()
        for (temp in result) {
            // Every item is built with the type string "image", including videos; only is_video
            // separates the two.
            val type = "image"

            var img = ""
            var width = 0
            var height = 0
            // Every feed must carry a user map; a missing one fails the cast and stops the whole
            // conversion.
            var user = temp.get("user") as MutableMap<String, Any?>
            var is_video = false
            val covers_bol = temp.containsKey("images")
            // A missing images key turns into the string "null", which is non-empty, so only the
            // containsKey test excludes that case.
            val is_length_null = temp.get("images").toString().length > 0
            if (covers_bol && is_length_null) {
                var temp_list = temp.get("images") as MutableList<Map<String,Any?>>
                // A non-empty image list takes priority over any video. The first image supplies
                // the url and size, and its dimension must hold both width and height, or !!
                // throws.
                if (temp_list.size > 0) {
                    var cover = temp_list.get(0)
                    img = cover.get("url").toString()
                    var cover_size = cover.get("dimension") as MutableMap<String, Int>
                    var temp_width = cover_size.get("width")!!
                    var temp_height = cover_size.get("height")!!
                    width = temp_width
                    height = temp_height
                } else if (temp.containsKey("video")) {
                    var video = temp.get("video") as MutableMap<String,Any?>
                    var cover = video.get("cover") as MutableMap<String,Any?>
                    if (cover.containsKey("dimension")) {
                        var cover_size = cover.get("dimension") as MutableMap<String, Int>
                        var temp_width = cover_size.get("width")!!
                        var temp_height = cover_size.get("height")!!
                        width = temp_width
                        height = temp_height
                    } else {
                        width = 500
                        height = 500
                    }
                    img = cover.get("url").toString()
                    is_video = true
                }
            } else {
                // Without a usable images entry, both video and its cover are required; a missing
                // one fails the cast.
                var video = temp.get("video") as MutableMap<String,Any?>
                var cover = video.get("cover") as MutableMap<String,Any?>
                if (cover.containsKey("dimension")) {
                    var cover_size = cover.get("dimension") as MutableMap<String, Int>

                    var temp_width = cover_size.get("width")!!
                    var temp_height = cover_size.get("height")!!
                    width = temp_width
                    height = temp_height
                } else {
                    width = 500
                    height = 500
                }
                img = cover.get("url").toString()
                is_video = true
                // Only this branch queues a preload of the video url, keyed by the feed id parsed
                // as Int, so the id must be numeric here. Videos reached through an empty image
                // list are not preloaded.
                MApplication.mPreloadManager.addPreloadTask(video.get("url").toString(),temp.get("id").toString().toInt(),"index")
            }

            // A topics list prints as "[]" when empty, so it still counts as present and is passed
            // through; only a missing key or an empty string form yields null.
            if (temp.containsKey("topics") && temp.get("topics").toString() != "") {
                var temp_list = temp.get("topics") as MutableList<Map<String,Any>>
                    // Both branches build the same ListItem apart from the last argument, with
                    // show_car mapped through Common.getShowCar first.
                    var caritem = ListItem(temp.get("id").toString(), temp.get("feed_content").toString(), user.get("name").toString(),
                            Common.getShowCar(user.get("show_car").toString()), type, img, user.get("avatar").toString(), temp.get("like_count").toString(), width, height, is_video,
                           user.get("id").toString(),temp_list)
                listresult.add(caritem)
            } else {
                var caritem = ListItem(temp.get("id").toString(), temp.get("feed_content").toString(), user.get("name").toString(),
                        Common.getShowCar(user.get("show_car").toString()), type, img, user.get("avatar").toString(), temp.get("like_count").toString(), width, height, is_video,
                       user.get("id").toString(),null)
                listresult.add(caritem)
            }
        }
        return listresult
    }

    companion object {

    }

}
