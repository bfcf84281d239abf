/*
 * Every operation takes a TokenManager first and returns Unit, so results cannot come back through
 * a return value. Offset and limit arguments suggest paged loading for more, search and feed.
 */
package unnamed

/**
 * What BrandPresenter does for the car-friend circle screens.
 */
interface PageCallbackHost: TokenAware {
    // The car-friend circles BrandPresenter loads
    fun loadBrands(tokenManager: TokenManager, status: Int)
    fun loadMore(tokenManager: TokenManager, offset: Int)
    fun createBrand(tokenManager: TokenManager, name: String, desc: String, logo: String)
    fun updateBrand(tokenManager: TokenManager, id: String, name: String, desc: String, logo: String)
    fun loadBrandDetail(tokenManager: TokenManager, id: String)
    fun searchBrands(tokenManager: TokenManager, keyword: String, offset: Int)
    fun follow(tokenManager: TokenManager, id: String)
    fun unfollow(tokenManager: TokenManager, id: String)
    fun loadOwnedBrands(tokenManager: TokenManager, id: String)
    fun loadFeed(tokenManager: TokenManager, id: String, limit: Int)
}
