package unnamed

interface TeamLoader : MainThreadHelper {

    /**
     * Callers may omit name, location and size; size defaults to "0".
     */
    fun loadAllTeam(manager: TokenManager, page: Int, name: String = "", location: String = "", size: String = "0")
}
