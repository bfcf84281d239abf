/*
 * Declares the feed, comment, like, album, topic and fleet requests a loader can issue. Every
 * method takes a TokenManager first and returns nothing. Results must therefore arrive some other
 * way than a return value. The interface also extends MainThreadHelper.
 */
package unnamed

import com.amap.api.services.core.PoiItem

interface TeamLoader : MainThreadHelper {

    /**
     * Callers may omit city, keyword and tripstatus; tripstatus defaults to "0".
     */
    fun loadAllTeam(tokenManager: TokenManager, status: Int, city: String = "", keyword: String = "", tripstatus: String = "0")

    // Posts, comments, teams and messages FeedPresenter2 loads
    fun publishFeed(tokenManager: TokenManager, content: String, images: List<String>, video: Map<String, Any>, location: PoiItem?, topis: List<String>?)
    /**
     * offset pages through received likes; loadReceivedComments pages the same way.
     */
    fun loadReceivedLikes(tokenManager: TokenManager, offset: Int)
    fun loadReceivedComments(tokenManager: TokenManager, offset: Int)
    fun loadFeedDetail(tokenManager: TokenManager, id: String)
    fun loadComments(tokenManager: TokenManager, id: String, offset: Int)
    /**
     * Besides the comment id, this takes a list position.
     */
    fun likeComment(tokenManager: TokenManager, id: String, position: Int)
    fun updateAlbumImages(tokenManager: TokenManager, map: Map<String, Any>)
    fun likeFeed(tokenManager: TokenManager, id: String)
    fun unlikeFeed(tokenManager: TokenManager, id: String)
    fun commentFeed(tokenManager: TokenManager, id: String, message: String)
    fun loadTopAvoids(tokenManager: TokenManager)
    fun collectFeed(tokenManager: TokenManager, id: String)
    fun uncollectFeed(tokenManager: TokenManager, id: String)
    fun clearBadge(tokenManager: TokenManager, type: String)
    /**
     * id is nullable here, unlike in the other id-taking methods.
     */
    fun loadVideoFeeds(tokenManager: TokenManager, status: Int, offset: Int, id: String?)
    fun loadReplies(tokenManager: TokenManager, id: String, commentid: String, offset: Int)
    /**
     * The changed fields go as a map body.
     */
    fun updateFeed(tokenManager: TokenManager, id: String, body: Map<String, Any>)
    /**
     * This joins by code rather than by id.
     */
    fun joinFleetByCode(tokenManager: TokenManager, code: String)
    fun setFleetDestination(tokenManager: TokenManager, id: String)
    fun loadTeam(tokenManager: TokenManager, id: String)
    fun loadTopicFeeds(tokenManager: TokenManager, id: String, offset: Int)
    fun saveFleet(tokenManager: TokenManager, map: Map<String, Any>)
    /**
     * This identifies the group by groupid rather than by id.
     */
    fun leaveGroup(tokenManager: TokenManager, groupid: String)
    fun collectFleet(tokenManager: TokenManager, id: String)
    /**
     * number is a plain Int count.
     */
    fun rewardFeed(tokenManager: TokenManager, id: String, number: Int)
    fun loadCollectedFleets(tokenManager: TokenManager, offset: Int)
    /**
     * The status is passed as a String, while the load methods take status as an Int.
     */
    fun changeStatus(tokenManager: TokenManager, feedId: String, feedStatus: String)
}
