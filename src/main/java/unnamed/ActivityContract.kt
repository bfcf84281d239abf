package unnamed

/**
 * The screen of a CarTypePresenter: told when the car brands have loaded (they are in the
 * presenter's carTypes) or failed to load.
 */
interface ActivityContract {
    fun onLoadSuccess()
    fun onLoadFailed()
}
