package unnamed

/**
 * What AddressSelectorPresenter does besides the popup: fetch the professions, load the saved
 * keywords, and post view calls to the main thread.
 */
interface ViewCallbackHost: TokenAware {
    fun fetchAddressData(tokenManager: TokenManager)
    fun loadKeywords()
    fun runDeferred(f: () -> Unit) = runOnUi(f)
}
