/*
 * Declares the app's REST calls as a Retrofit interface, and its companion builds the shared
 * OkHttp client and Retrofit instance that make those declarations work. Each method only
 * describes a request. Retrofit's proxy builds that request from the annotations, sends it through
 * the client's interceptors and has Jackson decode the reply into maps or lists of maps. Relative
 * paths resolve against AppConfig.API_URL. createService returns a plain service, while
 * createServiceWithToken adds TokenInterceptor and an Authenticator on top of the same base
 * settings. toJsonBody builds the JSON bodies that many methods take.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Without this, Kotlin compiles parameters such as Map<String, Any> to Java wildcard types like
 * Map<String, ? extends Object>. Retrofit rejects wildcards when it parses a method, so
 * uploadStorage, putToUrl and deleteCarPhotos depend on this annotation.
 */
@JvmSuppressWildcards
interface ApiService {

    // ========== 认证相关 ==========
    @POST("auth/login/app")
    fun login(@Body params: RequestBody): Call<Map<String, Any>>

    @POST("socialite/{provider}")
    fun socialLogin(
        @Path("provider") provider: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    /**
     * No body or parameters are sent, so the request carries only headers added by the client's
     * interceptors. On a service from createServiceWithToken, that includes the bearer token when
     * one is held and the host matches the API.
     */
    @POST("auth/refresh")
    fun refreshToken(): Call<Map<String, Any>>

    @POST("auth/logout")
    fun logout(): Call<Map<String, Any>>

    /**
     * A POST whose only data is the phone query parameter, so the number travels in the URL and
     * Retrofit sends an empty body.
     */
    @POST("verifycodes/app")
    fun sendVerifyCode(@Query("phone") phone: String): Call<Map<String, Any>>

    // ========== 版本检查 ==========
    @POST
    fun checkVersion(
        @Url url: String = AppConfig.UPDATE_URL + "app_version",
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    @POST
    fun uploadErrorException(
        @Url url: String = AppConfig.UPDATE_URL + "app_log",
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    /**
     * Fetches any address, resolved against API_URL when it is relative. The reply must be a JSON
     * object, because Jackson cannot decode a JSON array into a Map.
     */
    @GET
    fun getUrl(@Url url: String): Call<Map<String, Any>>

    // ========== 用户信息 ==========
    @GET("user")
    fun getMyUser(): Call<Map<String, Any>>

    @GET("users/{id}")
    fun getUser(@Path("id") id: String): Call<Map<String, Any>>

    @PATCH("user")
    @FormUrlEncoded
    fun updateUser(
        @Field("name") name: String,
        @Field("sex") sex: Int,
        @Field("avatar") avatar: String,
        @Field("job") job: String,
        @Field("birthday") birthday: String,
        @Field("address") address: String
    ): Call<Map<String, Any>>

    @PUT("user/bg")
    @FormUrlEncoded
    fun updateBackground(@Field("image") image: String): Call<Map<String, Any>>

    @GET("user/badge")
    fun getBadge(): Call<Map<String, Any>>

    @DELETE("user/badge/{type}")
    fun deleteBadge(@Path("type") type: String): Call<Map<String, Any>>

    /**
     * Unlike the Map-returning calls, this reply is decoded as a JSON array of objects; an object
     * reply would fail decoding.
     */
    @GET("user/tasks")
    fun getTasks(): Call<List<Map<String, Any>>>

    @GET("sign/signView")
    fun getSignView(): Call<Map<String, Any>>

    /**
     * date is sent exactly as the caller formats it; nothing here checks or reformats it.
     */
    @FormUrlEncoded
    @POST("sign/add")
    fun signIn(@Field("date") date: String): Call<Map<String, Any>>

    // ========== 设置 ==========
    @GET("user/setting")
    fun getSetting(): Call<Map<String, Any>>

    @PUT("user/setting")
    fun updateSetting(@Body params: RequestBody): Call<Map<String, Any>>

    // ========== 关注 ==========
    @GET("user/followings")
    fun getMyFollowUser(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String = ""
    ): Call<List<Map<String, Any>>>

    /**
     * Pages by limit and offset. search defaults to an empty string, which Retrofit still sends as
     * search= because it drops only null query values.
     */
    @GET("user/followers")
    fun getMyFansUser(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String = ""
    ): Call<List<Map<String, Any>>>

    /**
     * Following and unfollowing share this path and differ only by verb: PUT here, DELETE in
     * unfollowUser.
     */
    @PUT("user/followings/{user_id}")
    fun followUser(@Path("user_id") userId: String): Call<Map<String, Any>>

    @DELETE("user/followings/{user_id}")
    fun unfollowUser(@Path("user_id") userId: String): Call<Map<String, Any>>

    // ========== 黑名单 ==========
    @POST("user/black/{id}")
    fun addBlack(@Path("id") id: String): Call<Map<String, Any>>

    @DELETE("user/black/{id}")
    fun removeBlack(@Path("id") id: String): Call<Map<String, Any>>

    // ========== 地址 ==========
    @GET("user/addresses")
    fun getAddresses(): Call<List<Map<String, Any>>>

    /**
     * isDefault is an Int, sent as its decimal text in the is_default form field.
     */
    @FormUrlEncoded
    @POST("user/addresses")
    fun createAddress(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("detail") detail: String,
        @Field("is_default") isDefault: Int
    ): Call<Map<String, Any>>

    /**
     * Takes the same form fields as createAddress plus the {id} path segment, and is sent with
     * PUT.
     */
    @FormUrlEncoded
    @PUT("user/addresses/{id}")
    fun updateAddress(
        @Path("id") id: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("detail") detail: String,
        @Field("is_default") isDefault: Int
    ): Call<Map<String, Any>>

    // ========== 反馈 ==========
    @POST("user/feedback")
    fun submitFeedback(@Body params: RequestBody): Call<Map<String, Any>>

    // ========== 位置 ==========
    @PATCH("user/positions")
    fun updatePositions(@Body params: RequestBody): Call<Map<String, Any>>

    // ========== 职业 ==========
    @GET("profession")
    fun getProfessions(): Call<List<Map<String, String>>>

    // ========== 导航 ==========
    @GET("nav/route/way")
    fun getRouteWay(
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("strategy") strategy: Int
    ): Call<Map<String, Any>>

    @GET("nav/way/new2")
    fun getRouteWays(): Call<List<Map<String, Any>>>

    @PUT("fleets/{id}/step/dest")
    fun setFleetDestination(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * status is a path segment, so its value picks the endpoint: "dest" yields
     * fleets/{id}/step/dest, the same path setFleetDestination uses.
     */
    @PUT("fleets/{id}/step/{status}")
    fun updateFleetStatus(
        @Path("id") id: String,
        @Path("status") status: String
    ): Call<Map<String, Any>>

    /**
     * op fills a path segment just as status does in updateFleetStatus, and params is sent as the
     * PUT body.
     */
    @PUT("accompany/{id}/status/{op}")
    fun updateAccompanyStatus(
        @Path("id") id: String,
        @Path("op") op: String,
        @Body params: RequestBody?
    ): Call<Map<String, Any>>

    @GET("nav/tasks/process")
    fun getProcessingTasks(): Call<List<Map<String, Any>>>

    // ========== 车队 ==========
    @GET("fleets/first")
    fun getMyTeamInfo(
        @Query("im_group_id") imGroupId: String,
        @Query("include") include: String = "members"
    ): Call<Map<String, Any>>

    /**
     * Every argument becomes a query value. include defaults to members, city and keyword default
     * to empty strings that are still sent as city= and keyword=, and status defaults to the text
     * "0". ownerId, memberId and ignoreOwnerSelf have no defaults.
     */
    @GET("fleets/get")
    fun getMyTeam(
        @Query("im_group_id") imGroupId: String,
        @Query("include") include: String = "members",
        @Query("owner_id") ownerId: String,
        @Query("member_id") memberId: String,
        @Query("ignore_owner_self") ignoreOwnerSelf: Int,
        @Query("city") city: String = "",
        @Query("keyword") keyword: String = "",
        @Query("status") status: String = "0"
    ): Call<List<Map<String, Any>>>

    /**
     * limit has a default but comes before offset, so a Kotlin caller that keeps the default must
     * name offset. For example, getFleetMyCollect(offset = 30) sends limit=30&offset=30.
     */
    @GET("fleets/collects")
    fun getFleetMyCollect(
        @Query("limit") limit: Int = 30,
        @Query("offset") offset: Int
    ): Call<List<Map<String, Any>>>

    /**
     * include defaults to members; pass another value to change which relations are requested.
     */
    @GET("fleets/{id}")
    fun getFleet(
        @Path("id") id: String,
        @Query("include") include: String = "members"
    ): Call<Map<String, Any>>

    @POST("fleets")
    fun createFleet(@Body params: RequestBody): Call<Map<String, Any>>

    @PUT("fleets/{id}")
    fun updateFleet(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    /**
     * The password travels in the form-encoded body, not in the URL.
     */
    @FormUrlEncoded
    @POST("fleets/join")
    fun joinFleet(@Field("password") password: String): Call<Map<String, Any>>

    @PUT("fleets/{id}/collect")
    fun collectFleet(@Path("id") id: String): Call<Map<String, Any>>

    @PATCH("user/organize")
    fun updateOrganize(@Body params: RequestBody): Call<Map<String, Any>>

    // ========== 词汇表 ==========
    @GET("show-term")
    fun getTerm(@Query("type") type: String): Call<Map<String, Any>>

    @GET("agreement")
    fun getAgreement(@Query("type") type: String): Call<Map<String, Any>>

    // ========== IM ==========
    @POST("easemob-plug/user/groups")
    @FormUrlEncoded
    fun createImGroup(@Field("users") users: String): Call<Map<String, Any>>

    @PUT("easemob-plug/user/groups/{id}")
    fun updateImGroup(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    @GET("easemob-plug/user/groups/{id}")
    fun getImGroup(@Path("id") id: String): Call<Map<String, Any>>

    @DELETE("easemob-plug/user/groups/{id}/abort")
    fun abortImGroup(@Path("id") id: String): Call<Map<String, Any>>

    @GET("easemob-plug/user/contacts")
    fun getImContacts(): Call<Map<String, Any>>

    @POST("easemob-plug/user/contacts/cache")
    fun cacheImContacts(@Body params: RequestBody): Call<Map<String, Any>>

    /**
     * Combines a path segment with a form field: imGroupId fills {im_group_id}, while users goes
     * in the form body as one string.
     */
    @FormUrlEncoded
    @POST("easemob-plug/user/groups/{im_group_id}/users")
    fun addImGroupUsers(
        @Path("im_group_id") imGroupId: String,
        @Field("users") users: String
    ): Call<Map<String, Any>>

    // ========== 动态 ==========
    @GET("feeds/collections")
    fun getFeedMyCollect(
        @Query("limit") limit: Int = 30,
        @Query("offset") offset: Int
    ): Call<List<Map<String, Any>>>

    @DELETE("feeds/{id}/uncollect")
    fun uncollectFeed(@Path("id") id: String): Call<Map<String, Any>>

    @GET("feeds/{id}")
    fun getFeed(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * Pages by the after cursor rather than by an offset. after has no default, so the first
     * request also needs an explicit value.
     */
    @GET("feeds/{id}/comments")
    fun getFeedComment(
        @Path("id") id: String,
        @Query("after") after: String,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    /**
     * Although it pages by offset and limit, this call decodes its reply as a single map, not a
     * list.
     */
    @GET("feeds/{id}/comments/{commentid}")
    fun getFeedMoreComment(
        @Path("id") id: String,
        @Path("commentid") commentId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<Map<String, Any>>

    /**
     * comment_id defaults to the text "0", so a call that omits it still sends comment_id=0 in the
     * form body.
     */
    @FormUrlEncoded
    @POST("feeds/{id}/comments")
    fun commentFeed(
        @Path("id") id: String,
        @Field("body") body: String,
        @Field("comment_id") commentId: String = "0"
    ): Call<Map<String, Any>>

    @POST("feeds/{id}/new-rewards")
    fun postFeedRewards(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    @DELETE("feeds/{id}/currency")
    fun deleteFeedCurrency(@Path("id") id: String): Call<Map<String, Any>>

    @POST("feeds")
    fun createFeed(@Body params: RequestBody): Call<Map<String, Any>>

    @PUT("feeds/{id}")
    fun updateFeed(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    // ========== 车友圈 ==========
    @GET("feed/topics/self")
    fun getMyTopics(): Call<List<Map<String, Any>>>

    /**
     * Shares the feed/topics path with SearchCarFriend; the two differ only in the query
     * parameters they send.
     */
    @GET("feed/topics")
    fun getUserTopics(@Query("for_user") forUser: String): Call<List<Map<String, Any>>>

    @GET("feed/topics/{id}")
    fun getTopic(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * A form-encoded PATCH carrying the same name, desc, logo and bg fields that createCarFriend
     * posts.
     */
    @FormUrlEncoded
    @PATCH("feed/topics/{id}")
    fun updateTopic(
        @Path("id") id: String,
        @Field("name") name: String,
        @Field("desc") desc: String,
        @Field("logo") logo: String,
        @Field("bg") bg: String
    ): Call<Map<String, Any>>?

    @GET("feed/topic/recommend")
    fun getRecommendTopics(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<List<Map<String, Any>>>

    @GET("user/followed-topics")
    fun getFollowedTopics(): Call<List<Map<String, Any>>>

    /**
     * Following and unfollowing a topic share this path and differ only by PUT versus DELETE.
     */
    @PUT("user/feed-topics/{id}")
    fun followTopic(@Path("id") id: String): Call<Map<String, Any>>

    @DELETE("user/feed-topics/{id}")
    fun unfollowTopic(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * A call that omits the last two arguments sends visible=visible and join_mode=open.
     */
    @FormUrlEncoded
    @POST("feed/topics")
    fun createCarFriend(
        @Field("name") name: String,
        @Field("desc") desc: String,
        @Field("logo") logo: String,
        @Field("bg") bg: String,
        @Field("visible") visible: String = "visible",
        @Field("join_mode") joinMode: String = "open"
    ): Call<Map<String, Any>>

    /**
     * first_creator defaults to the text "1" and limit defaults to 30.
     */
    @GET("feed/topics/{id}/followers")
    fun getCarFriendUser(
        @Path("id") id: String,
        @Query("first_creator") firstCreator: String = "1",
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    @GET("feed/topics")
    fun SearchCarFriend(
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    @GET("user/all-topics")
    fun getAllTopics(): Call<List<Map<String, Any>>>

    // ========== Feed 列表 ==========
    @GET("feeds")
    fun getFeedsBycity(
        @Query("type") type: String,
        @Query("city") city: String = "",
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30,
        @Query("only_video") onlyVideo: Int = 0
    ): Call<List<Map<String, Any>>>

    /**
     * Mixes form fields with a query value: city and limit go in the POST body, while offset, a
     * String here, goes in the URL. For example, offset "60" requests feeds-hot?offset=60 with
     * city and limit=30 in the body.
     */
    @FormUrlEncoded
    @POST("feeds-hot")
    fun getHotFeeds(
        @Field("city") city: String,
        @Query("offset") offset: String,
        @Field("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    /**
     * type defaults to users but comes before user and offset, so callers keep the default by
     * naming the later arguments.
     */
    @GET("feeds")
    fun getFeedsByUser(
        @Query("type") type: String = "users",
        @Query("user") user: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    @GET("feeds")
    fun getFeedsByTopic(
        @Query("type") type: String,
        @Query("topic") topic: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    /**
     * beauty defaults to 1 and limit to 30; type and offset must always be given.
     */
    @GET("feeds")
    fun getFeedsByMv(
        @Query("type") type: String,
        @Query("beauty") beauty: Int = 1,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    /**
     * Here offset is a String, so the caller supplies it already formatted. With every default and
     * offset "0", the query is type=recommended&search=&offset=0&limit=30&only_video=0.
     */
    @GET("feeds")
    fun getFeeds(
        @Query("type") type: String = "recommended",
        @Query("search") search: String = "",
        @Query("offset") offset: String,
        @Query("limit") limit: Int = 30,
        @Query("only_video") onlyVideo: Int = 0
    ): Call<List<Map<String, Any>>>

    /**
     * byid is nullable, and a null removes that parameter from the query, whereas an empty string
     * would still send byid=. This call pages by recommended_at, and only_video defaults to 1.
     */
    @GET("feeds")
    fun getFeedsByFindVideo(
        @Query("type") type: String = "recommended",
        @Query("recommended_at") recommendedAt: String,
        @Query("byid") byid: String?,
        @Query("only_video") onlyVideo: Int = 1,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    /**
     * Has the same shape as getFeedsByFindVideo but pages by after, with type defaulting to
     * newFollow.
     */
    @GET("feeds")
    fun getFeedsByFollowVideo(
        @Query("type") type: String = "newFollow",
        @Query("after") after: String,
        @Query("byid") byid: String?,
        @Query("only_video") onlyVideo: Int = 1,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    // ========== 社交 ==========
    @POST("feeds/{id}/like")
    fun likeFeed(@Path("id") id: String): Call<Map<String, Any>>

    @DELETE("feeds/{id}/unlike")
    fun unlikeFeed(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * Comment likes use PUT on a comments path, while feed likes use POST and DELETE on feed
     * paths.
     */
    @PUT("comments/{id}/likes")
    fun likeComment(@Path("id") id: String): Call<Map<String, Any>>

    @POST("feeds/{id}/collections")
    fun collectFeed(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * Posts to the same path as commentFeed, but with a caller-built body instead of form fields,
     * so the content type is whatever that RequestBody declares.
     */
    @POST("feeds/{id}/comments")
    fun createFeedComment(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    @POST("feeds/{id}/reports")
    fun submitFeedReport(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    @GET("user/likes")
    fun getUserLike(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    // ========== 文件上传 ==========
    @Multipart
    @POST("files")
    fun uploadFile(@Part file: MultipartBody.Part): Call<Map<String, Any>>?

    @POST("storage")
    fun uploadStorage(@Body params: Map<String, Any>): Call<Map<String, Any>>

    /**
     * Each headers entry becomes a request header whose value is its toString text. The body is
     * sent as given, and an absolute url replaces API_URL. The request still passes through every
     * interceptor on the client.
     */
    @PUT
    fun putToUrl(
        @HeaderMap headers: Map<String, Any>,
        @Body params: RequestBody,
        @Url url: String
    ): Call<Map<String, Any>>

    // ========== 搜索 ==========
    @GET("user/search/{keyword}")
    fun searchUsers(
        @Path("keyword") keyword: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Call<List<Map<String, Any>>>

    @GET("user/search/radar")
    fun getRadarUsers(): Call<List<Map<String, Any>>>

    /**
     * keyword fills a path segment, so Retrofit percent-encodes characters such as spaces and
     * non-ASCII text.
     */
    @GET("user/search/keyword/{keyword}")
    fun searchUsersByKeyword(
        @Path("keyword") keyword: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Call<List<Map<String, Any>>>

    // ========== 认证提交 ==========
    @POST("user/verification")
    fun submitVerification(@Body params: RequestBody): Call<Map<String, Any>>

    // ========== 社交分享 ==========
    @GET("share/spread/qrcode")
    fun getShareQrcode(): Call<Map<String, Any>>

    @POST("qrcode")
    fun createQrcode(@Body params: RequestBody): Call<Map<String, Any>>

    /**
     * The default "5" fills {id}, so getBanner() requests advertisingspace/5/advertising.
     */
    @GET("advertisingspace/{id}/advertising")
    fun getBanner(@Path("id") id: String = "5"): Call<List<Map<String, Any>>>

    // ========== 排行 ==========
    @GET("user/currency/income-rank")
    fun getUserRank(
        @Query("city") city: String,
        @Query("limit") limit: Int = 3
    ): Call<Map<String, Any>>

    /**
     * month and after are sent exactly as given, and limit defaults to 30.
     */
    @GET("currency/orders")
    fun getOilDetail(
        @Query("month") month: String,
        @Query("after") after: String,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    // ========== 求助 ==========
    @GET("asks/types")
    fun getAskTypes(): Call<List<Map<String, Any>>>

    @GET("asks/{id}")
    fun getAsk(@Path("id") id: String): Call<Map<String, Any>>

    @POST("asks")
    fun createAsk(@Body params: RequestBody): Call<Map<String, Any>>

    @PUT("asks/{id}/apply")
    fun applyAsk(@Path("id") id: String): Call<Map<String, Any>>

    @PUT("asks/{id}/unapply")
    fun unapplyAsk(@Path("id") id: String): Call<Map<String, Any>>

    @PUT("asks/{id}/complete")
    fun completeAsk(@Path("id") id: String): Call<Map<String, Any>>

    @PUT("asks/{id}/cancel")
    fun cancelAsk(@Path("id") id: String): Call<Map<String, Any>>

    // ========== 结算 ==========
    @POST("stroke/settle")
    fun settleStroke(@Body params: RequestBody): Call<Map<String, Any>>

    // ========== 同行 ==========
    @GET("accompany/invite/me")
    fun getAccompanyInvites(): Call<List<Map<String, Any>>>

    @POST("accompany")
    fun createAccompanyItem(@Body params: RequestBody): Call<Map<String, Any>>

    @POST("accompany/{id}/apply")
    fun applyAccompany(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    // ========== 推送 ==========
    @DELETE("jpush/alias")
    fun deleteJpushAlias(): Call<Map<String, Any>>

    // ========== 举报 ==========
    @POST("report/users/{id}")
    fun reportUser(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    // ========== 车型 ==========
    @GET("garage/attests/{target}")
    fun getMyCars(
        @Path("target") target: String = "my",
        @Query("include") include: String = "photos_count,model_image"
    ): Call<List<Map<String, Any>>>

    /**
     * Always uses the my path and asks only for model_image, while getMyCars also asks for
     * photos_count.
     */
    @GET("garage/attests/my")
    fun getMyCarsWithModelImage(@Query("include") include: String = "model_image"): Call<List<Map<String, Any>>>

    /**
     * target defaults to others but comes first, so callers name userId to keep that default.
     */
    @GET("garage/attests/{target}/{user_id}")
    fun getOtherCars(
        @Path("target") target: String = "others",
        @Path("user_id") userId: String,
        @Query("include") include: String = "photos_count,photos,model_image"
    ): Call<List<Map<String, Any>>>

    @PUT("garage/attests/{id}/show")
    fun showCarAttest(@Path("id") id: String): Call<Map<String, Any>>

    @DELETE("garage/attests/{id}")
    fun deleteCarAttest(@Path("id") id: String): Call<Map<String, Any>>

    @FormUrlEncoded
    @POST("garage/attests")
    fun createCarAttest(
        @Field("models_id") modelsId: String,
        @Field("key_image") keyImage: String,
        @Field("together_image") togetherImage: String
    ): Call<Map<String, Any>>

    @GET("garage/photos")
    fun getCarPhotos(@Query("attests_id") attestsId: String): Call<List<Map<String, Any>>>

    @FormUrlEncoded
    @POST("garage/photos")
    fun addCarPhoto(
        @Field("attests_id") attestsId: String,
        @Field("image") image: String
    ): Call<Map<String, Any>>

    @HTTP(method = "DELETE", path = "garage/photos", hasBody = true)
    fun deleteCarPhotos(@Body params: Map<String, Any>): Call<Map<String, Any>>

    @GET("garage/brands")
    fun getCarBrands(): Call<List<Map<String, Any>>>

    /**
     * include defaults to series,brand, which is sent as one comma-separated query value.
     */
    @GET("garage/models")
    fun getCarList(
        @Query("brands_id") brandsId: String,
        @Query("include") include: String = "series,brand"
    ): Call<List<Map<String, Any>>>

    // ========== 报警 ==========
    @GET("avoid/{id}")
    fun getAvoid(@Path("id") id: String): Call<Map<String, Any>>

    @GET("avoid/top")
    fun getTopAvoids(): Call<List<Map<String, Any>>>

    /**
     * lng and lat are Strings, sent exactly as the caller formats them.
     */
    @FormUrlEncoded
    @POST("avoid")
    fun createAvoid(
        @Field("name") name: String,
        @Field("lng") lng: String,
        @Field("lat") lat: String,
        @Field("type") type: String,
        @Field("desc") desc: String
    ): Call<Map<String, Any>>

    @POST("avoid/{id}/like")
    fun likeAvoid(@Path("id") id: String): Call<Map<String, Any>>

    /**
     * limit comes before offset, so callers that keep the default of 30 must name offset.
     */
    @GET("avoid/{id}/comments")
    fun getAvoidComments(
        @Path("id") id: String,
        @Query("limit") limit: Int = 30,
        @Query("offset") offset: Int
    ): Call<List<Map<String, Any>>>

    @POST("avoid/{id}/comment")
    fun commentAvoid(
        @Path("id") id: String,
        @Body params: RequestBody
    ): Call<Map<String, Any>>

    // ========== 活动 ==========
    @GET("events/theme/duoduo")
    fun getEventTheme(): Call<Map<String, Any>>

    @POST("events/theme/duoduo/join")
    fun joinEventTheme(@Body params: RequestBody): Call<Map<String, Any>>

    @GET("events/theme/duoduo/{id}/data")
    fun getEventData(@Path("id") id: String): Call<Map<String, Any>>

    // ========== @提醒 ==========
    @GET("user/ats")
    fun getAtMyUser(
        @Query("limit") limit: Int = 30,
        @Query("offset") offset: Int
    ): Call<List<Map<String, Any>>>

    // ========== 评论 ==========
    @GET("user/comments")
    fun getUserComment(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 30
    ): Call<List<Map<String, Any>>>

    // ApiService 伴生对象
    companion object {
        // Built once when the companion initializes and shared by every service. It must stay
        // above retrofit, because companion properties initialize in declaration order and
        // createRetrofit reads this one.
        private val client = createClient()
        // Public because TokenInterceptor reads its baseUrl and createServiceWithToken derives a
        // copy from it.
        val retrofit = createRetrofit(client)

        private fun createClient(): OkHttpClient {
            // Level.BODY makes the logger emit request and response lines, headers and full bodies
            // through LogInterceptor.
            val loggingInterceptor = HttpLoggingInterceptor(LogInterceptor).apply {
                setLevel(HttpLoggingInterceptor.Level.BODY)
            }
            // Application interceptors run in the order they are added, so AppHeaderInterceptor's
            // headers are already present when the logger prints the request. Connect and read
            // each time out after 60000 ms, which is 60 s.
            return OkHttpClient.Builder()
                .addInterceptor(AppHeaderInterceptor)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .build()
        }

        private fun createRetrofit(client: OkHttpClient): Retrofit {
            // Relative interface paths resolve against this base, and Retrofit rejects a base URL
            // whose path does not end in a slash.
            return Retrofit.Builder()
                .baseUrl(AppConfig.API_URL)
                .client(client)
                // Answers arrive on the main thread, as Retrofit's Android platform delivers them.
                .callbackExecutor { MainThreadHelper.handler.post(it) }
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
        }

        // Each call returns a new proxy over the shared retrofit. Its requests carry no
        // Authorization header, because this client has no TokenInterceptor.
        fun createService(): ApiService {
            return retrofit.create(ApiService::class.java)
        }

        // Kotlin evaluates the default authenticator on each call from
        // TokenAuthenticator.getInstance(tokenManager). OkHttp consults the authenticator when a
        // response comes back 401.
        fun createServiceWithToken(tokenManager: TokenManager, authenticator: Authenticator? = TokenAuthenticator.getInstance(tokenManager)): ApiService {
            // newBuilder keeps the shared client's pool, timeouts and interceptors and appends
            // TokenInterceptor after them. The logger is earlier in the chain, so it prints each
            // request before the token and those headers are added.
            val clientWithToken = client.newBuilder()
                .addInterceptor(TokenInterceptor(tokenManager))
                .authenticator(authenticator)
                .build()
            // Keeps the base URL, callback executor and Jackson converter from retrofit and swaps
            // only the client.
            val retrofitWithToken = retrofit.newBuilder().client(clientWithToken).build()
            return retrofitWithToken.create(ApiService::class.java)
        }

        // Turns a map into a JSON RequestBody for the @Body RequestBody methods. Keys follow the
        // map's iteration order and nulls are written as JSON null, so mapOf("a" to 1, "b" to
        // null) becomes {"a":1,"b":null}.
        fun toJsonBody(map: Map<String, Any?>): RequestBody {
            val contentType = okhttp3.MediaType.parse("application/json; charset=UTF-8")
            // A new ObjectMapper is made on every call, and any serialization failure is thrown to
            // the caller as a Jackson exception.
            val json = com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(map)
            return okhttp3.RequestBody.create(contentType, json)
        }
    }
}
