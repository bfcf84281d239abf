/*
 * Handles the navigation screens: AMap route results, AMap input-tip lookups, locally stored
 * addresses and authenticated server requests, with each outcome reported to the ResultListener
 * view. Route results are collected in pathList, and the first path added starts as the selected
 * one. The loaders clear and refill addressList, savedList, eventList and pagedList, then tell the
 * view to redraw through onComplete or onStatus. Each server call builds a service from the
 * caller's TokenManager and enqueues it with an ApiCallback that carries a request id. Success and
 * error then go to onMapResult, onListResult, onStatus, onFailure or onFailureWithCode, some
 * through runOnUiThread and some directly. requestRoute is the only method that changes the
 * caller's map before passing that map back to the view.
 */
package unnamed

import android.content.Context

import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.Timestamp
import java.net.HttpURLConnection

/**
 * Presenter for the navigation screens. It keeps the lists the view renders and issues every
 * server call through ApiService. Each call is tagged with one of the companion ids. That id comes
 * back as type, so the shared onMapResult, onListResult, onStatus and onFailure callbacks can
 * tell the requests apart.
 */
class NavigationPresenter(val view: ResultListener, private val context: Context) : UiTaskView {
    /**
     * Rows for the address picker, each with address, city, province, latitude, longitude and
     * status "0". loadAddresses fills it from the local store and searchTips fills it from AMap
     * input tips, and each one clears what was there before.
     */
    var addressList: MutableList<MutableMap<String, Any>> = mutableListOf()
        private set
    /**
     * Holds companion or invite rows. It is a val, so the list object stays the same for the view,
     * and loadNaviFriends clears and refills it in place.
     */
    val savedList: MutableList<MutableMap<String, Any>> = mutableListOf()
    /**
     * One RouteItem for each planned path, in the order addRoutePath received them. Status 1 marks
     * the selected route and 0 marks the others.
     */
    var pathList: MutableList<RouteItem> = mutableListOf()
        private set
    /**
     * Rows from loadRouteWays. Its values are typed Any?, unlike the other row lists, because the
     * rows are copied as String to Any? maps.
     */
    var eventList: MutableList<MutableMap<String, Any?>> = mutableListOf()
        private set
    /**
     * Comment rows filled page by page by loadAvoidComments. Offset 0 starts the list over and any
     * other offset appends to it.
     */
    var pagedList: MutableList<MutableMap<String, Any>> = mutableListOf()
        private set
    /**
     * Event categories built by initEventTypes, keyed by their title text.
     */
    var eventTypes: MutableMap<String, Any> = mutableMapOf()
        private set

    fun addRoutePath(path: AMapNaviPath) {
        // The first path added gets status 1 and each later path gets 0. For example, paths A then
        // B give A=1, B=0 until selectPath changes them. Time and length are stored as the path's
        // numbers converted to strings.
        if (pathList.isEmpty()) {
            pathList.add(RouteItem(path.labels, path.allTime.toString(), path.allLength.toString(), 1))
        } else {
            pathList.add(RouteItem(path.labels, path.allTime.toString(), path.allLength.toString(), 0))
        }
    }

    /**
     * Sets status 1 on the item at position and 0 on every other item, so at most one route is
     * marked. With three paths and position 1, the statuses become 0, 1, 0.
     */
    fun selectPath(position: Int) {
        if (pathList.size < position) return
        for (index in 0 until pathList.size) {
            pathList[index].status = if (index == position) 1 else 0
        }
    }

    /**
     * Rebuilds addressList synchronously from DataStore.instance.loadAddresses(), then calls
     * onComplete on the calling thread. Every row starts with status "0", the same as rows from
     * searchTips, so the view gets one row shape from both sources.
     */
    fun loadAddresses() {
        addressList.clear()
        for (address in DataStore.instance.loadAddresses()) {
            val map: MutableMap<String, Any> = mutableMapOf()
            map["address"] = address.getAddress2()
            map["city"] = address.getCity2()
            map["province"] = address.getProvince2()
            map["latitude"] = address.getLatitude2()
            map["longitude"] = address.getLongitude2()
            map["status"] = "0"
            addressList.add(map)
        }
        view.onComplete()
    }

    /**
     * Queries AMap input tips for key. When rCode is 1000, addressList is replaced with the tips
     * that carry a point. Results arrive in the listener, so addressList changes only after this
     * method has already returned.
     */
    fun searchTips(key: String) {
        val query = InputtipsQuery(key, "")
        val inputTips = Inputtips(context, query)
        inputTips.setInputtipsListener(object : Inputtips.InputtipsListener {
            override fun onGetInputtips(tipList: List<Tip>, rCode: Int) {
                if (rCode == 1000) {
                    addressList.clear()
                    for (tip in tipList) {
                        // Tips without a point have no coordinates and are skipped. addressList
                        // can therefore be shorter than tipList, or even empty, while onComplete
                        // is still called.
                        val pos: LatLonPoint? = tip.point
                        if (pos != null) {
                            val item: MutableMap<String, Any> = mutableMapOf()
                            item["address"] = tip.name
                            // For tips, district and address are joined with no separator to fill
                            // the city slot, and province stays blank.
                            item["city"] = tip.district + tip.address
                            item["province"] = ""
                            item["status"] = "0"
                            item["latitude"] = pos.latitude
                            item["longitude"] = pos.longitude
                            addressList.add(item)
                        }
                    }
                    view.onComplete()
                } else {
                    // Any other rCode leaves addressList as it was and reports a fixed message to
                    // onFailure with type 0.
                    view.onFailure(0, "暂无相关关键词")
                }
            }
        })
        // 返回数据是异步的,基于回调通信机制
        inputTips.requestInputtipsAsyn()
    }

    /**
     * type selects the source. "1" copies items synchronously from MApplication.service, and "0"
     * fetches accompany invites from the server. For any other value neither branch runs and
     * onComplete is not called.
     */
    fun loadNaviFriends(mTokenManager: TokenManager, type: String, currLoc: Pair<String, String>) {
        if (type == "1") {
            val contact = MApplication.service
            // When the service is null, savedList keeps its old rows, but onComplete is still
            // called below.
            if (contact != null) {
                savedList.clear()
                // Each item is copied into a mutable map so the view can edit rows in place.
                savedList.addAll(contact.getItems().map { it.toMutableMap() })
            }
            view.onComplete()
        }

        if (type == "0") {
            ApiService.createServiceWithToken(mTokenManager)
                .getAccompanyInvites().enqueue(
                    ApiCallback(
                        S_ACCOMPANY_INVITES, object : ResultCallback<List<Map<String, Any>>> {
                            // The error path goes through runOnUiThread, but the success path
                            // below clears savedList and calls onComplete directly from the
                            // callback.
                            override fun onError(type: Int, msg: String?, code: Int) {
                                runOnUiThread {
                                    view.onFailure(type, msg!!)
                                }
                            }

                            override fun onSuccess(
                                type: Int,
                                result: List<Map<String, Any>>
                            ) {
                                savedList.clear()
                                savedList.addAll(result.map { it.toMutableMap() })
                                view.onComplete()
                            }
                        }))
        }
    }

    /**
     * Fetches the current user. The reply map goes to onMapResult under S_USER_INFO, and both
     * callbacks go through runOnUiThread.
     */
    fun loadUserInfo(mTokenManager: TokenManager) {
        ApiService.createServiceWithToken(mTokenManager)
            .getMyUser().enqueue(
                ApiCallback(
                    S_USER_INFO, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            runOnUiThread {
                                view.onFailure(type, msg!!)
                            }

                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            runOnUiThread {
                                view.onMapResult(type, result)
                            }

                        }
                    }))
    }

    /**
     * Sends params as a JSON body and reports the reply map under S_SETTING_UPDATE. params itself
     * is not changed.
     */
    fun updateSetting(mTokenManager: TokenManager, params: MutableMap<String, Any>) {
        ApiService.createServiceWithToken(mTokenManager)
            .updateSetting(
                ApiService.toJsonBody(
                    params
                )
            ).enqueue(
                ApiCallback(
                    S_SETTING_UPDATE, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            runOnUiThread {
                                view.onFailure(type, msg!!)
                            }
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            runOnUiThread {
                                view.onMapResult(type, result)
                            }
                        }
                    }))
    }

    fun applyAccompany(mTokenManager: TokenManager, recordId: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The device location from Common.getLocationPair is sent as lng (first) and lat (second).
        // The body therefore holds just these two keys, and recordId goes in as a separate
        // argument.
        val location: Pair<String, String> = Common.getLocationPair(context)
        params["lng"] = location.first
        params["lat"] = location.second
        ApiService.createServiceWithToken(mTokenManager)
            .applyAccompany(
                recordId, ApiService.toJsonBody(
                    params
                )
            ).enqueue(
                ApiCallback(
                    S_ACCOMPANY_APPLY, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            runOnUiThread {
                                view.onFailure(type, msg!!)
                            }

                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            runOnUiThread {
                                view.onMapResult(type, result)
                            }

                        }
                    })
            )
    }

    /**
     * Sends the same lng and lat body as applyAccompany, with recordId and status passed as
     * separate arguments. The reply map is reported under S_ACCOMPANY_STATUS.
     */
    fun updateStatus(mTokenManager: TokenManager, recordId: String, status: String) {
        val params: MutableMap<String, Any> = mutableMapOf()
        val location: Pair<String, String> = Common.getLocationPair(context)
        params["lng"] = location.first
        params["lat"] = location.second
        ApiService.createServiceWithToken(mTokenManager)
            .updateAccompanyStatus(
                recordId, status, ApiService.toJsonBody(
                    params
                )
            ).enqueue(
                ApiCallback(
                    S_ACCOMPANY_STATUS, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            runOnUiThread {
                                view.onFailure(type, msg!!)
                            }

                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            runOnUiThread {
                                view.onMapResult(type, result)
                            }

                        }
                    })
            )
    }

    /**
     * Creates a record from params. The reply map goes to onMapResult under S_ACCOMPANY_CREATE.
     */
    fun createAccompany(mTokenManager: TokenManager, params: MutableMap<String, Any?>) {
        ApiService.createServiceWithToken(mTokenManager)
            .createAccompanyItem(ApiService.toJsonBody(params)).enqueue(
                ApiCallback(
                    S_ACCOMPANY_CREATE, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            runOnUiThread {
                                // A null message reports nothing to the view here, while most
                                // other handlers in this class always call onFailure.
                                msg?.let { view.onFailure(type, it) }
                            }
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            runOnUiThread {
                                view.onMapResult(type, result)
                            }
                        }
                    })
            )
    }

    /**
     * Loads the processing task list and hands it unchanged to onListResult. Both callbacks call
     * the view directly, without runOnUiThread.
     */
    fun loadProcessingTasks(mTokenManager: TokenManager) {
        ApiService.createServiceWithToken(mTokenManager)
            .getProcessingTasks().enqueue(
                ApiCallback(
                    S_PROCESSING_TASKS, object : ResultCallback<List<Map<String, Any>>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)
                        }

                        override fun onSuccess(
                            type: Int,
                            result: List<Map<String, Any>>
                        ) {
                            view.onListResult(type, result)
                        }

                    })
            )
    }

    /**
     * Maps navigation keys to the server's field names and settles the stroke. navi_length must
     * parse as an Int, otherwise toInt throws before any request is made.
     */
    fun submitNaviRecord(mTokenManager: TokenManager, param: MutableMap<String, Any>) {
        val params: MutableMap<String, Any?> = mutableMapOf()
        // mark is taken from Timestamp.showTransportUUID() on each call.
        params["mark"] = Timestamp.showTransportUUID()
        // navi_length is divided by 1000.0f, so "2500" gives 2.5f. A missing key turns into the
        // text "null", which fails to parse.
        params["mileage"] = param["navi_length"].toString().toInt() / 1000.0f
        params["limit_speed"] = param["maxspeed"].toString()
        params["start_location"] = param["origin"].toString()
        // The destination is written as "longitude,latitude", so 116.4 and 39.9 give "116.4,39.9".
        // requestRoute builds its destination in the same order.
        params["end_location"] =
            param["longitude"].toString() + "," + param["latitude"]
        params["start_time"] = param["start_time"].toString()
        // The end time is read from the ene_time key of param.
        params["end_time"] = param["ene_time"].toString()
        ApiService.createServiceWithToken(mTokenManager)
            .settleStroke(ApiService.toJsonBody(params)).enqueue(
                ApiCallback(
                    S_STROKE_SETTLE, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }
                    })
            )
    }

    /**
     * Applies to help request id. A null error message is replaced by a fixed text, so onFailure
     * always receives a string.
     */
    fun applyHelp(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .applyAsk(id).enqueue(
                ApiCallback(
                    S_HELP_APPLY, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            msg?.let { view.onFailure(type, it) } ?: let {
                                view.onFailure(type, "数据异常")
                            }
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }
                    })
            )
    }

    /**
     * Withdraws the application for recordId and reports the reply map under S_HELP_UNAPPLY. Both
     * callbacks call the view directly.
     */
    fun unapplyHelp(mTokenManager: TokenManager, recordId: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .unapplyAsk(recordId).enqueue(
                ApiCallback(
                    S_HELP_UNAPPLY, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)

                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }

                    })
            )
    }

    /**
     * Cancels help request id. The reply map goes to onMapResult under S_HELP_CANCEL without
     * runOnUiThread.
     */
    fun cancelHelp(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .cancelAsk(id).enqueue(
                ApiCallback(
                    S_HELP_CANCEL, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }
                    })
            )
    }

    /**
     * Only passes its arguments on to requestRoute, whose parameters are in the opposite order.
     */
    fun startNavigation(mTokenManager: TokenManager, params: MutableMap<String, Any>) {
        requestRoute(params, mTokenManager)
    }

    /**
     * Asks the server for avoid and way data between params["origin"] and the destination. It then
     * passes the same params map to onMapResult with avoid and way filled in. origin, longitude
     * and latitude are read as strings, so a missing key is sent as "null".
     */
    fun requestRoute(params: MutableMap<String, Any>, mTokenManager: TokenManager) {
        val longitude: String = (params["longitude"].toString() + "," + params["latitude"])
        // The stored strategy from Common.getNaviStrategy is the default. A strategy key in params
        // overrides it and must parse as an Int, so "2" gives 2.
        var strategy: Int = Common.getNaviStrategy(context)
        if (params.containsKey("strategy")) {
            strategy = params["strategy"].toString().toInt()
        }
        ApiService.createServiceWithToken(mTokenManager)
            .getRouteWay(
                params["origin"].toString(),
                longitude,
                strategy
            ).enqueue(
                ApiCallback(
                    S_ROUTE_WAY, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            // A 412 reply still lets navigation start. Avoid and way are reset to
                            // empty lists, the message is shown, and the unchanged origin and
                            // destination go to onMapResult. Every other status goes to
                            // onFailureWithCode, so the view can branch on code.
                            if (code == HttpURLConnection.HTTP_PRECON_FAILED) {
                                params["avoid"] = mutableListOf<Any>()
                                params["way"] = mutableListOf<Any>()
                                view.onFailure(type, msg!!)
                                view.onMapResult(type, params)
                            } else {
                                view.onFailureWithCode(type, msg!!, code)
                            }
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            // The reply must contain both avoid and way, because the !! operators
                            // need each key before the view is told anything. Both values are
                            // written into the caller's map, so the caller sees the change too.
                            params["avoid"] = result["avoid"]!!
                            params["way"] = result["way"]!!
                            // A non-empty message is shown through onFailure but does not stop the
                            // call. onMapResult still follows with the updated params, so the view
                            // gets both calls in that order.
                            if (result.containsKey("message") && result["message"].toString().length > 0) {
                                view.onFailure(type, result["message"].toString())
                            }
                            view.onMapResult(type, params)
                        }
                    }))
    }

    /**
     * Rebuilds eventTypes from fixed entries, each with title, tips, img, type and status. Status
     * "1" entries have types "0" to "7" and status "2" entries have types "0" to "6". The same
     * type therefore appears in both groups, and an entry is told apart only by type plus status,
     * or by its title key.
     */
    fun initEventTypes() {
        eventTypes.clear()
        // item is replaced by a fresh map before each entry. Reusing one map would make every key
        // point to the last entry written.
        var item: MutableMap<String, Any> = mutableMapOf()
        item["title"] = "特殊"
        // Status "1" entries leave tips empty, and only the status "2" entries set a hint text.
        item["tips"] = ""
        item["img"] = R.drawable.tsqkn
        item["type"] = "0"
        item["status"] = "1"
        // mutableMapOf keeps insertion order, so iterating eventTypes returns the entries in the
        // order they are added here.
        eventTypes["特殊"] = item
        item = mutableMapOf()
        item["title"] = "让你哭"
        item["tips"] = ""
        item["img"] = R.drawable.kul
        item["type"] = "1"
        item["status"] = "1"
        eventTypes["让你哭"] = item
        item = mutableMapOf()
        item["title"] = "事故"
        item["tips"] = ""
        item["img"] = R.drawable.shigu
        item["type"] = "2"
        item["status"] = "1"
        eventTypes["事故"] = item
        item = mutableMapOf()
        item["title"] = "非铺装"
        item["tips"] = ""
        item["img"] = R.drawable.feipuz
        item["type"] = "3"
        item["status"] = "1"
        eventTypes["非铺装"] = item
        item = mutableMapOf()
        item["title"] = "拥堵"
        item["tips"] = ""
        item["img"] = R.drawable.yongdu
        item["type"] = "4"
        item["status"] = "1"
        eventTypes["拥堵"] = item
        item = mutableMapOf()
        item["title"] = "断道"
        item["tips"] = ""
        item["img"] = R.drawable.suandao
        item["type"] = "5"
        item["status"] = "1"
        eventTypes["断道"] = item
        item = mutableMapOf()
        item["title"] = "施工"
        item["tips"] = ""
        item["img"] = R.drawable.shigong
        item["type"] = "6"
        item["status"] = "1"
        eventTypes["施工"] = item
        item = mutableMapOf()
        item["title"] = "摄像头"
        item["tips"] = ""
        item["img"] = R.drawable.sb_sxt
        item["type"] = "7"
        item["status"] = "1"
        eventTypes["摄像头"] = item
        item = mutableMapOf()
        item["title"] = "紧急"
        item["tips"] = ""
        // This entry uses the same drawable as the first status "1" entry, and only its status and
        // title tell them apart.
        item["img"] = R.drawable.tsqkn
        item["type"] = "0"
        item["status"] = "2"
        eventTypes["紧急"] = item
        item = mutableMapOf()
        item["title"] = "爆胎"
        item["tips"] = "无工具"
        item["img"] = R.drawable.baotai
        item["type"] = "1"
        item["status"] = "2"
        eventTypes["爆胎"] = item
        item = mutableMapOf()
        item["title"] = "摔车人无伤"
        item["tips"] = "车弄不走"
        item["img"] = R.drawable.shuaishang
        item["type"] = "2"
        item["status"] = "2"
        eventTypes["摔车人无伤"] = item
        item = mutableMapOf()
        item["title"] = "摔车人受伤"
        item["tips"] = "行动受限"
        item["img"] = R.drawable.shoushang
        item["type"] = "3"
        item["status"] = "2"
        eventTypes["摔车人受伤"] = item
        item = mutableMapOf()
        item["title"] = "陷车"
        item["tips"] = "无法脱困"
        item["img"] = R.drawable.xianche
        item["type"] = "4"
        item["status"] = "2"
        eventTypes["陷车"] = item
        item = mutableMapOf()
        item["title"] = "特殊路况"
        item["tips"] = "需要高手协助"
        item["img"] = R.drawable.tesu
        item["type"] = "5"
        item["status"] = "2"
        eventTypes["特殊路况"] = item
        item = mutableMapOf()
        item["title"] = "没有燃料"
        item["tips"] = "需要支援"
        item["img"] = R.drawable.ranyou
        item["type"] = "6"
        item["status"] = "2"
        eventTypes["没有燃料"] = item
    }

    /**
     * Creates an avoid report from five string fields passed as separate arguments. A missing key
     * is sent as the text "null" rather than stopping the call.
     */
    fun submitEvent(mTokenManager: TokenManager, params: MutableMap<String, String>) {
        ApiService.createServiceWithToken(mTokenManager)
            .createAvoid(
                params["address"].toString(), params["longitude"].toString(),
                params["latitude"].toString(), params["type"].toString(),
                params["desc"].toString()
            ).enqueue(
                ApiCallback(
                    S_AVOID_CREATE, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }

                    })
            )
    }

    /**
     * Sends params as the new help request. The reply goes to onMapResult under S_HELP_CREATE.
     */
    fun createHelpRequest(mTokenManager: TokenManager, params: MutableMap<String, Any>) {
        ApiService.createServiceWithToken(mTokenManager)
            .createAsk(
                ApiService.toJsonBody(
                    params
                )
            ).enqueue(
                ApiCallback(
                    S_HELP_CREATE, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }
                    })
            )
    }

    /**
     * Loads the help request with this id. The reply goes to onMapResult under S_HELP_DETAIL.
     */
    fun loadHelpRequest(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .getAsk(id).enqueue(
                ApiCallback(
                    S_HELP_DETAIL, object : ResultCallback<Map<String, Any>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            view.onFailure(type, msg!!)
                        }

                        override fun onSuccess(
                            type: Int,
                            result: Map<String, Any>
                        ) {
                            view.onMapResult(type, result)
                        }
                    })
            )
    }

    /**
     * Replaces eventList with the returned rows and signals only through onStatus, without passing
     * the rows along. The view reads eventList after that call.
     */
    fun loadRouteWays(mTokenManager: TokenManager) {
        ApiService.createServiceWithToken(mTokenManager)
            .getRouteWays().enqueue(
                ApiCallback(
                    S_ROUTE_WAYS, object : ResultCallback<List<Map<String, Any>>> {
                        override fun onError(type: Int, msg: String?, code: Int) {
                            runOnUiThread {
                                view.onFailure(type, msg!!)
                            }
                        }

                        override fun onSuccess(
                            type: Int,
                            result: List<Map<String, Any>>
                        ) {
                            runOnUiThread {
                                eventList.clear()
                                // Clearing and refilling run in the same runOnUiThread block,
                                // before onStatus is called.
                                eventList.addAll(result.map { it.toMutableMap<String, Any?>() })
                                view.onStatus(type)
                            }
                        }
                    }))

    }

    /**
     * Loads comments for lastId one page at a time, with idx as the offset. idx 0 replaces
     * pagedList and any other idx appends, so idx 0 followed by idx 20 keeps both pages in order.
     */
    fun loadAvoidComments(mTokenManager: TokenManager, lastId: String, idx: Int) {
        ApiService.createServiceWithToken(
            mTokenManager
        ).getAvoidComments(lastId, offset = idx)
            .enqueue(ApiCallback(S_AVOID_COMMENTS, object : ResultCallback<List<Map<String, Any>>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUiThread {
                    view.onFailure(type, msg!!)
                }
            }

            override fun onSuccess(
                type: Int,
                result: List<Map<String, Any>>
            ) {
                if (idx == 0) {
                    pagedList.clear()
                }
                runOnUiThread {
                    pagedList.addAll(result.map { it.toMutableMap() })
                    view.onStatus(type)
                }
            }

        }))
    }

    /**
     * Posts params as a comment on recordId. The reply body is dropped and only onStatus with
     * S_AVOID_COMMENT_POST is reported, so pagedList is not updated by this call.
     */
    fun commentAvoid(mTokenManager: TokenManager, recordId: String, params: MutableMap<String, Any>) {
        ApiService.createServiceWithToken(mTokenManager)
            .commentAvoid(
                recordId, ApiService.toJsonBody(
                    params
                )
            ).enqueue(ApiCallback(S_AVOID_COMMENT_POST, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        view.onFailure(type, msg!!)
                    }
                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        view.onStatus(type)
                    }
                }

            }))
    }

    /**
     * Likes avoid report id. The reply map is discarded and errors go through runOnUiThread.
     */
    fun likeAvoid(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .likeAvoid(id).enqueue(ApiCallback(S_AVOID_LIKE, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        view.onFailure(type, msg!!)
                    }
                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        // Only the request id is reported on success, and the liked item is not
                        // removed from pagedList or eventList here.
                        view.onStatus(type)
                    }
                }

            }))
    }

    /**
     * Loads the avoid report with this id. The reply map goes to onMapResult under S_AVOID_DETAIL.
     */
    fun loadAvoid(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .getAvoid(id).enqueue(ApiCallback(S_AVOID_DETAIL, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        view.onFailure(type, msg!!)
                    }
                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        view.onMapResult(type, result)
                    }
                }

            }))
    }

    /**
     * Marks help request id as complete and reports the reply map under S_HELP_COMPLETE. Both
     * callbacks go through runOnUiThread.
     */
    fun completeHelp(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .completeAsk(id).enqueue(ApiCallback(S_HELP_COMPLETE, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        view.onFailure(type, msg!!)
                    }
                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        view.onMapResult(type, result)
                    }
                }

            }))
    }

    /**
     * Loads the event theme. A null error message is replaced by a fixed text before onFailure is
     * called.
     */
    fun loadEventTheme(mTokenManager: TokenManager) {
        ApiService.createServiceWithToken(mTokenManager)
            .getEventTheme().enqueue(ApiCallback(S_EVENT_THEME, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        if (msg != null) (view.onFailure(type, msg)) else view.onFailure(type, "无法获取数据")
                    }

                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        view.onMapResult(type, result)
                    }
                }

            }))
    }

    /**
     * Joins the event theme with params. A null error message is replaced by a fixed text.
     */
    fun joinEventTheme(mTokenManager: TokenManager, params: MutableMap<String, Any?>) {
        ApiService.createServiceWithToken(mTokenManager)
            .joinEventTheme(
                ApiService.toJsonBody(
                    params
                )
            ).enqueue(ApiCallback(S_EVENT_JOIN, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        if (msg != null) view.onFailure(type, msg) else view.onFailure(type, "无法获取数据")
                    }
                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        view.onMapResult(type, result)
                    }
                }

            }))
    }

    /**
     * Loads the event data with this id. A null error message is replaced by a fixed text.
     */
    fun loadEventData(mTokenManager: TokenManager, id: String) {
        ApiService.createServiceWithToken(mTokenManager)
            .getEventData(id).enqueue(ApiCallback(S_EVENT_DATA, object : ResultCallback<Map<String, Any>>{
                override fun onError(type: Int, msg: String?, code: Int) {
                    runOnUiThread {
                        if (msg != null) {
                            view.onFailure(type, msg)
                        } else {
                            view.onFailure(type, "无法获取数据")
                        }
                    }

                }

                override fun onSuccess(
                    type: Int,
                    result: Map<String, Any>
                ) {
                    runOnUiThread {
                        view.onMapResult(type, result)
                    }
                }

            }))
    }

    /**
     * Loads the help type list for onListResult. Unlike loadProcessingTasks, both callbacks go
     * through runOnUiThread, and a null error message is replaced by a fixed text.
     */
    fun loadHelpTypes(mTokenManager: TokenManager) {
        ApiService.createServiceWithToken(mTokenManager)
            .getAskTypes().enqueue(ApiCallback(
                S_HELP_TYPES, object : ResultCallback<List<Map<String, Any>>>{
                    override fun onError(type: Int, msg: String?, code: Int) {
                        runOnUiThread {
                            if (msg != null) view.onFailure(type, msg) else view.onFailure(type, "无法获取数据")
                        }
                    }

                    override fun onSuccess(
                        type: Int,
                        result: List<Map<String, Any>>
                    ) {
                        runOnUiThread {
                            view.onListResult(type, result)
                        }
                    }

                }))
    }

    /**
     * Request ids passed to ApiCallback and returned as type. They must stay distinct, because
     * the view routes results by this number alone. They are not declared in numeric order.
     */
    companion object {
        private const val S_ROUTE_WAY = 0
        private const val S_ACCOMPANY_INVITES = 4
        private const val S_USER_INFO = 2
        private const val S_SETTING_UPDATE = 3
        private const val S_ACCOMPANY_APPLY = 5
        private const val S_ACCOMPANY_STATUS = 6
        private const val S_ACCOMPANY_CREATE = 7
        private const val S_PROCESSING_TASKS = 8
        private const val S_STROKE_SETTLE = 9
        private const val S_HELP_APPLY = 11
        private const val S_HELP_CANCEL = 10
        private const val S_HELP_UNAPPLY = 12
        private const val S_HELP_TYPES = 25
        private const val S_AVOID_CREATE = 13
        private const val S_HELP_CREATE = 14
        private const val S_HELP_DETAIL = 15
        private const val S_HELP_COMPLETE = 16
        private const val S_ROUTE_WAYS = 17
        private const val S_AVOID_COMMENTS = 18
        private const val S_AVOID_COMMENT_POST = 19
        private const val S_AVOID_LIKE = 20
        private const val S_AVOID_DETAIL = 21
        private const val S_EVENT_THEME = 22
        private const val S_EVENT_JOIN = 23
        private const val S_EVENT_DATA = 24
    }

}
