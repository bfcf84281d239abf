/*
 * Loads pages of users from one of three endpoints into a shared users list, and toggles following
 * for a single entry. loadUsers picks the endpoint from the type string. Each callback turns the
 * raw maps into UserItem objects, replaces the list on the first page or appends otherwise, then
 * tells the view to refresh. toggleFollow calls follow or unfollow, and on success updates the
 * status of the item at the given position in that same list.
 */
package unnamed

import com.brivolor.android.modao.util.Common

class UserListPresenter(val listView: UserListView) : MainThreadHelper {
    /**
     * Request codes passed to each RequestCallback to tag the request; PAGE_SIZE is the page
     * length sent with every list request.
     */
    companion object {
        var REQUEST_TYPE_DEFAULT = 1
        var REQUEST_TYPE_FIRST = 0
        var PAGE_SIZE = 30
        var REQUEST_FOLLOW = 4
        var REQUEST_TYPE_SECOND = 5
    }

    /**
     * Filled by the loadUsers callbacks and read back by index in toggleFollow.
     */
    var users: MutableList<UserItem> = mutableListOf()

    /**
     * A type of "0" loads followed users, "2" searches by keyword, and any other value loads fans.
     */
    fun loadUsers(tokenManager: TokenManager, type: String, offset: Int, keyword: String) {
        if (type == "0") {
            ApiService.createServiceWithToken(tokenManager).getMyFollowUser(PAGE_SIZE, offset, keyword).enqueue(RequestCallback(REQUEST_TYPE_FIRST, object : DataCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    listView.onLoadFailed()
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    // An offset of 0 replaces the list instead of appending, so a refresh does not
                    // duplicate earlier pages; any other offset appends after the existing items.
                    if(offset == 0){
                        users.clear()
                    }
                    for (item in result) {
                        // Each field goes through toString, so a missing id or sex becomes the
                        // text "null" and toInt throws NumberFormatException, while a missing name
                        // simply becomes the text "null".
                        val userId = item.get("id").toString().toInt()
                        val username = item.get("name").toString()
                        val carName = Common.getShowCar(item.get("show_car").toString())

                        var status = 0
                        // status is 1 only when the flag's text is "true" in any letter case;
                        // anything else, including a missing key, leaves it at 0.
                        if (item.get("has_follower").toString().toBoolean()) {
                            status = 1
                        }
                        val sex = item.get("sex").toString().toInt()
                        val image = item.get("avatar").toString()
                        val userItem = UserItem(userId, username, carName, sex, image, status)
                        users.add(userItem)
                    }

                    listView.onUsersLoaded()
                }

            }));
        }else if(type == "2"){
            ApiService.createServiceWithToken(tokenManager).searchUsers(keyword, PAGE_SIZE, offset).enqueue(RequestCallback(REQUEST_TYPE_SECOND, object : DataCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    listView.onLoadFailed()
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if(offset == 0){
                        users.clear()
                    }
                    for (item in result) {
                        val userId = item.get("id").toString().toInt()
                        val username = item.get("name").toString()
                        val carName = Common.getShowCar(item.get("show_car").toString())

                        var status = 0
                        // Search results carry the follow flag under "follower" rather than
                        // "has_follower".
                        if (item.get("follower").toString().toBoolean()) {
                            status = 1
                        }
                        val sex = item.get("sex").toString().toInt()
                        val image = item.get("avatar").toString()
                        val userItem = UserItem(userId, username, carName, sex, image, status)
                        users.add(userItem)
                    }

                    listView.onUsersLoaded()
                }

            }));
        } else {
            // Fallback for any type other than "0" and "2", tagged with REQUEST_TYPE_DEFAULT.
            ApiService.createServiceWithToken(tokenManager).getMyFansUser(PAGE_SIZE, offset, keyword).enqueue(RequestCallback(REQUEST_TYPE_DEFAULT, object : DataCallback<List<Map<String, Any>>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    listView.onLoadFailed()
                }

                override fun onSuccess(type: Int, result: List<Map<String, Any>>) {
                    if(offset == 0){
                        users.clear()
                    }
                    for (item in result) {
                        val userId = item.get("id").toString().toInt()
                        val username = item.get("name").toString()
                        val carName = Common.getShowCar(item.get("show_car").toString())

                        var status = 0
                        if (item.get("has_follower").toString().toBoolean()) {
                            status = 1
                        }
                        val sex = item.get("sex").toString().toInt()
                        val image = item.get("avatar").toString()
                        val userItem = UserItem(userId, username, carName, sex, image, status)
                        users.add(userItem)
                    }

                    listView.onUsersLoaded()
                }

            }));
        }
    }

    /**
     * A status of true follows and false unfollows. On success, the item at position is set to 1
     * or 0, and onUsersLoaded is reused to redraw the list, which is otherwise unchanged.
     */
    fun toggleFollow(tokenManager: TokenManager, position: Int, id: String, status: Boolean) {
        if (status) {
            ApiService.createServiceWithToken(tokenManager).followUser(id).enqueue(RequestCallback(REQUEST_FOLLOW, object : DataCallback<Map<String, Any>?> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    listView.showMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>?) {
                    // position indexes users at response time, so a reload between the request and
                    // the response can point it at a different user or past the end of the list.
                    users[position].status = 1;
                    listView.showMessage("关注成功")
                    listView.onUsersLoaded()
                }
            }));
        } else {
            ApiService.createServiceWithToken(tokenManager).unfollowUser(id).enqueue(RequestCallback(REQUEST_FOLLOW, object : DataCallback<Map<String, Any>?> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    listView.showMessage(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>?) {
                    users[position].status = 0;
                    listView.showMessage("取消关注成功")
                    listView.onUsersLoaded()
                }
            }));
        }
    }
}
