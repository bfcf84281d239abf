/*
 * Callbacks for a user list: load failed, users loaded, show a message.
 */
package unnamed

interface UserListView {
    fun onLoadFailed()
    fun onUsersLoaded()
    fun showMessage(msg: String)
}
