package unnamed

/**
 * Every member has an empty default, so implementers override only what they need.
 */
interface ViewCallback : ResultCallback2 {

    fun onLoadFailed() {
        // do nothing
    }

    fun onLoaded() {
        // do nothing
    }

    fun showView() {
        // do nothing
    }

    fun logMessage(msg: String) {
        // do nothing
    }
}
