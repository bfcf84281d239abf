package unnamed

interface FollowView: MainThreadHelper {
    fun loadProfile(tokenManager: TokenManager)
    fun updateProfile(tokenManager: TokenManager, name: String, sex: Int, avatar: String, job: String, birthday: String, address: String)
    fun loadCurrentUser(tokenManager: TokenManager)
    fun loadContacts(tokenManager: TokenManager)
    fun saveAddress(tokenManager: TokenManager, map: MutableMap<String, Any>)
    fun loadAddresses(tokenManager: TokenManager)
    fun searchUsers(tokenManager: TokenManager, keyword: String)
    fun toggleFollow(tokenManager: TokenManager, position: Int, id: String, status: Boolean)
    fun loadFavorites(tokenManager: TokenManager)
    fun loadDetail(tokenManager: TokenManager, id: String)
    fun toggleCollect(tokenManager: TokenManager, id: String, status: Boolean)
    fun addItem(tokenManager: TokenManager, id: String)
    fun loadFans(tokenManager: TokenManager, offset: Int)
    fun submitType(tokenManager: TokenManager, type: String)
    fun setBackground(tokenManager: TokenManager, bg: String)
    fun saveSettings(tokenManager: TokenManager, map: MutableMap<String, Any>)
    fun submitIdentity(tokenManager: TokenManager, rxm: MutableMap<String, Any>, ghm: MutableMap<String, Any>)
    fun updateStatus(tokenManager: TokenManager, map: MutableMap<String, Any>)
    fun loadArticle(tokenManager: TokenManager, id: String)
    fun deleteItem(tokenManager: TokenManager, id: String)
    fun removeJPushAlias(tokenManager: TokenManager)
    fun updateAccount(tokenManager: TokenManager, map: MutableMap<String, Any>)

    /**
     * Callers may omit name; the other three arguments are required.
     */
    fun loadFollowUser(tokenManager: TokenManager, userId: String, type: Int, name: String = "")
}
