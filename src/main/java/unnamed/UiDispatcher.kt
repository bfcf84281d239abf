/*
 * Combines MainThreadHelper's main-thread dispatch with feed and list requests that an implementer
 * must supply. Every request takes a TokenManager, and most take an offset.
 */
package unnamed

/**
 * UI 调度助手
 */
interface UiDispatcher : MainThreadHelper {
    /**
     * Adds no behaviour and only calls the inherited default.
     */
    override fun runOnUiThread(action: () -> Unit) {
        super.runOnUiThread(action)
    }

    // The feed lists FeedPresenter loads
    fun loadRankList(tokenManager: TokenManager, cityname: String)
    fun loadBanner(tokenManager: TokenManager)
    /**
     * Unlike loadRankList and loadBanner, the list calls from here on take an offset.
     */
    fun loadCityFeeds(tokenManager: TokenManager, cityname: String, offset: Int)
    fun searchFeeds(tokenManager: TokenManager, search: String, offset: Int)
    fun searchTopics(tokenManager: TokenManager, search: String, offset: Int)
    fun loadRecommendFeeds(tokenManager: TokenManager, last: String, offset: Int)
    fun loadFeedsByStatus(tokenManager: TokenManager, status: String, city: String, offset: Int)
    fun loadTopicFeedsByStatus(tokenManager: TokenManager, status: String, city: String, offset: Int)
    fun loadFeedsById(tokenManager: TokenManager, status: String, id: String, offset: Int)
    fun loadUserFeeds(tokenManager: TokenManager, userid: String, offset: Int)
    fun loadMyFeeds(tokenManager: TokenManager, offset: Int)
    fun loadCollections(tokenManager: TokenManager, offset: Int)
    /**
     * Takes a position along with the id, not an offset.
     */
    fun deleteFeed(tokenManager: TokenManager, id: String, position: Int)
}
