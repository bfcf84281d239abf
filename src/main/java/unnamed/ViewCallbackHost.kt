package unnamed

/**
 * What AddressSelectorPresenter does besides the popup: fetch the professions and load the saved
 * keywords.
 */
interface ViewCallbackHost: TokenAware {
    fun fetchAddressData(tokenManager: TokenManager)
    fun loadKeywords()
}
