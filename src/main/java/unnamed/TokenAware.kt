package unnamed

/**
 * Presenters whose callbacks arrive on other threads: runOnUiThread posts the view update to the
 * main thread.
 */
interface TokenAware : MainThreadHelper {
    fun runOnUiThread(f: () -> Unit) = runOnUi(f)
}
