/*
 * Optional list-state callbacks; every method defaults to doing nothing.
 */
package unnamed

interface ListStateView {
    fun showLoading() {}
    fun hideLoading() {}
    fun showEmpty() {}
    fun showCount(size: Int) {}
    fun onMessagesChanged() {}
}
