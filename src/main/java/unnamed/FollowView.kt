package unnamed

interface FollowView: MainThreadHelper {

    /**
     * Callers may omit name; the other three arguments are required.
     */
    fun loadFollowUser(tokenManager: TokenManager, userId: String, type: Int, name: String = "")
}
