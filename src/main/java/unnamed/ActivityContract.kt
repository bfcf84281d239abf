package unnamed

/**
 * View of CarTypePresenter: told when the car brands have loaded or failed to load.
 */
interface ActivityContract {
    fun onLoadSuccess()
    fun onLoadFailed()
}
