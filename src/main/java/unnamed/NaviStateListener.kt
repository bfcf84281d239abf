package unnamed

/**
 * Told by StartNaviButton when the slider is let go: true when it was slid past the middle.
 */
interface NaviStateListener {
    fun onStateChanged(status: Boolean)
}
