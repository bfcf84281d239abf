/*
 * Declares the operations for profiles, addresses, follows, cars, mentions, badges, feedback,
 * identity, reports, blocking and push aliases. Every method takes a TokenManager as its first
 * argument, and the interface extends MainThreadHelper.
 */
package unnamed

interface FollowView: MainThreadHelper {
    fun loadProfile(tokenManager: TokenManager)
    fun updateProfile(tokenManager: TokenManager, name: String, sex: Int, avatar: String, job: String, birthday: String, address: String)
    fun logout(tokenManager: TokenManager)
    fun loadAddresses(tokenManager: TokenManager)
    fun saveAddress(tokenManager: TokenManager, map: MutableMap<String, Any>)
    fun loadRadarUsers(tokenManager: TokenManager)
    fun searchUsers(tokenManager: TokenManager, keyword: String)
    /**
     * Overloaded with the toggleFollow below; this one also carries a list position next to the id
     * and status.
     */
    fun toggleFollow(tokenManager: TokenManager, position: Int, id: String, status: Boolean)
    fun loadMyCars(tokenManager: TokenManager)
    fun loadDetail(tokenManager: TokenManager, id: String)
    fun toggleFollow(tokenManager: TokenManager, id: String, status: Boolean)
    fun followUser(tokenManager: TokenManager, id: String)
    fun loadMentions(tokenManager: TokenManager, offset: Int)
    fun clearBadge(tokenManager: TokenManager, type: String)
    fun setBackground(tokenManager: TokenManager, bg: String)
    fun submitFeedback(tokenManager: TokenManager, map: MutableMap<String, Any>)
    fun submitIdentity(tokenManager: TokenManager, frontImage: MutableMap<String, Any>, backImage: MutableMap<String, Any>)
    fun submitReport(tokenManager: TokenManager, map: MutableMap<String, Any>)
    fun blockUser(tokenManager: TokenManager, id: String)
    fun unblockUser(tokenManager: TokenManager, id: String)
    fun removeJPushAlias(tokenManager: TokenManager)
    fun updateOrganization(tokenManager: TokenManager, map: MutableMap<String, Any>)

    /**
     * name defaults to an empty string; overriding implementations cannot declare their own
     * default, so calls that omit it get this one.
     */
    fun loadFollowUser(tokenManager: TokenManager, userId: String, type: Int, name: String = "")
}
