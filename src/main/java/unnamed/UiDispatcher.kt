package unnamed

/**
 * UI 调度助手
 */
interface UiDispatcher : MainThreadHelper {
    /**
     * Only delegates to the MainThreadHelper default and adds no behaviour.
     */
    override fun runOnUiThread(action: () -> Unit) {
        super.runOnUiThread(action)
    }
}
