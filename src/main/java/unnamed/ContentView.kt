package unnamed

/**
 * CarTypePresenter's work: the car brands.
 */
interface ContentView: MainThreadHelper {
    fun loadCarTypes(tokenManager: TokenManager)
}
