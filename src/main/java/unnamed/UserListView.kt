package unnamed

/**
 * No member has a default body, so implementers must supply all three.
 */
interface LoadingView {
    fun onStart()
    fun onFinish2()
    fun showMessage(msg: String)
}
