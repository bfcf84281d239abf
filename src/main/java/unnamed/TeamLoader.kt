package unnamed

import com.amap.api.services.core.PoiItem

interface TeamLoader : MainThreadHelper {

    /**
     * Callers may omit name, location and size; size defaults to "0".
     */
    fun loadAllTeam(manager: TokenManager, page: Int, name: String = "", location: String = "", size: String = "0")

    // Posts, comments, teams and messages FeedPresenter2 loads
    fun publishFeed(tokenManager: TokenManager, content: String, images: List<String>, video: Map<String, Any>, location: PoiItem?, topis: List<String>?)
    fun loadFeeds(tokenManager: TokenManager, offset: Int)
    fun loadPhotos(tokenManager: TokenManager, offset: Int)
    fun loadFeedDetail(tokenManager: TokenManager, id: String)
    fun loadComments(tokenManager: TokenManager, id: String, offset: Int)
    fun toggleLike(tokenManager: TokenManager, id: String, position: Int)
    fun uploadImages(tokenManager: TokenManager, map: Map<String, Any>)
    fun loadUserInfo(tokenManager: TokenManager, id: String)
    fun removeItem(tokenManager: TokenManager, id: String)
    fun replyComment(tokenManager: TokenManager, id: String, message: String)
    fun loadTopics(tokenManager: TokenManager)
    fun deleteFeed(tokenManager: TokenManager, id: String)
    fun unfollow(tokenManager: TokenManager, id: String)
    fun loadCategory(tokenManager: TokenManager, type: String)
    fun loadFriendList(tokenManager: TokenManager, status: Int, offset: Int, id: String?)
    fun loadReplies(tokenManager: TokenManager, id: String, commentid: String, offset: Int)
    fun updateFeed(tokenManager: TokenManager, id: String, body: Map<String, Any>)
    fun verifyCode(tokenManager: TokenManager, code: String)
    fun loadFeedInfo(tokenManager: TokenManager, id: String)
    fun loadTeam(tokenManager: TokenManager, id: String)
    fun loadNotifications(tokenManager: TokenManager, id: String, offset: Int)
    fun saveFeed(tokenManager: TokenManager, map: Map<String, Any>)
    fun joinGroup(tokenManager: TokenManager, groupid: String)
    fun unlikeFeedById(tokenManager: TokenManager, id: String)
    fun buyFuel(tokenManager: TokenManager, id: String, number: Int)
    fun loadMessages(tokenManager: TokenManager, offset: Int)
    fun changeStatus(tokenManager: TokenManager, feedId: String, feedStatus: String)
}
