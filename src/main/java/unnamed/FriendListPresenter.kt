/*
 * Fetches the user's IM friends, groups and strangers, edits contacts and groups, and reports each
 * outcome to an UploadView. Every request carries a type code that comes back in the callback, so
 * the view can tell which call answered. loadFriends, loadChats, removeFriend and removeFriends
 * all route their responses through saveChats. saveChats rebuilds chatMap, hands it to
 * MApplication.conversationInfos and replaces the DataStore chat users. Only some callbacks are
 * wrapped in runOnUi; the others call the view directly.
 */
package unnamed

import com.brivolor.android.modao.app.MApplication
import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.util.Common

class FriendListPresenter(val view:UploadView): MainThreadHelper {
    /**
     * Keyed by contact or group id and refilled on every saveChats call. A later entry with an id
     * already present replaces the earlier value, for example a stranger whose id matches a
     * friend's.
     */
    private var chatMap: MutableMap<String, ChatUser> = linkedMapOf()
    /**
     * Only loadFriends writes this list, and it clears the list on each successful response.
     */
    var friends: MutableList<UserItem> = mutableListOf()
    private var chats: MutableList<ChatUser> = mutableListOf()

    /**
     * Type codes travel through RequestCallback and are echoed back as the callback's type.
     * loadFriends uses 0 and loadChats uses 1 without a named constant. The KEY_ strings name
     * fields of response and request maps.
     */
    companion object {
        private const val CREATE_GROUP = 2
        private const val STATUS_ADD_GROUP_USERS = 3
        private const val STATUS_CACHE_IM_CONTACTS = 4
        private const val BADGE = 5
        private const val STATUS_GET_USER = 6
        private const val ADD_FRIEND = 7

        private const val KEY_FRIENDS = "friends"
        private const val KEY_GROUPS = "groups"
        private const val KEY_STRANGER = "stranger"
        private const val KEY_ID = "id"
        private const val KEY_IDS = "ids"
        private const val KEY_NAME = "name"
        private const val KEY_SEX = "sex"
        private const val KEY_AVATAR = "avatar"
    }

    /**
     * Requests the contacts under type 0. On success it rebuilds friends from the "friends"
     * entries, then runs saveChats, then calls onComplete.
     */
    fun loadFriends(tokenManager: TokenManager) {
        val call = ApiService.createServiceWithToken(tokenManager)
                .getImContacts()
        call.enqueue(RequestCallback<Map<String, Any>>(0, object : DataCallback<Map<String, Any>> {

            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }

            override fun onSuccess(type: Int, result: Map<String, Any>) {
                // The list is cleared before the key check, so a response without "friends" leaves
                // it empty rather than stale.
                friends.clear()
                if(result.containsKey(KEY_FRIENDS)) {
                    // This is an unchecked cast: every element of "friends" must be a string-keyed
                    // map, or iteration throws ClassCastException.
                    val s: MutableList<MutableMap<String, Any>> = (result[KEY_FRIENDS] as MutableList<MutableMap<String, Any>>)
                    for(item in s){
                        val name = item[KEY_NAME].toString()
                        val carName = Common.getShowCar(item["show_car"].toString())
                        // toString().toInt() needs plain integer text. A value that prints as
                        // "12.0", or a missing field that prints as "null", throws
                        // NumberFormatException.
                        val id = item[KEY_ID].toString().toInt()
                        val sex = item[KEY_SEX].toString().toInt()
                        val avatar = item[KEY_AVATAR].toString()
                        val userItem = UserItem(id, name, carName, sex, avatar, 1)
                        friends.add(userItem)
                    }
                }

                // saveChats runs before onComplete, so the shared conversation data is already
                // current when the view reacts.
                saveChats(result)
                view.onComplete()
            }

        }))
    }

    /**
     * Passes users through unchanged and hands the server's map to the view under type 2.
     */
    fun createGroup(tokenManager: TokenManager, users:String) {
        val call = ApiService.createServiceWithToken(tokenManager).createImGroup(users)
        call.enqueue(RequestCallback<Map<String, Any>>(CREATE_GROUP, object : DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                view.onFailure(type, msg!!)
            }
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                view.onMapResult(type, result)
            }

        }))
    }

    /**
     * The server result is discarded and the view gets an empty map with type 3, so only the type
     * signals success.
     */
    fun addGroupUsers(tokenManager: TokenManager, users:String, groupid: String) {

        val call = ApiService.createServiceWithToken(tokenManager).addImGroupUsers(groupid, users)
        call.enqueue(RequestCallback<Map<String, Any>>(STATUS_ADD_GROUP_USERS, object : DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>) {
                view.onMapResult(type, mutableMapOf())
            }

        }))
    }

    /**
     * Calls the same endpoint as loadFriends but with type 1. It refreshes only the chat data, not
     * friends, then calls onStatus(1).
     */
    fun loadChats(tokenManager: TokenManager) {
        val call = ApiService.createServiceWithToken(tokenManager)
                .getImContacts()
        call.enqueue(RequestCallback<Map<String, Any>>(1, object : DataCallback<Map<String, Any>> {

            override fun onError(type: Int, msg: String?, code: Int) {
                view.onFailure(type, msg!!)
            }

            override fun onSuccess(type: Int, result: Map<String, Any>) {
                saveChats(result)
                view.onStatus(type)
            }
        }))
    }

    /**
     * Collects friends, then groups, then strangers, and only groups get the flag true. For
     * example, friends [{id 5}] plus groups [{id 9}] gives two ChatUsers, and chatMap holds "5"
     * and "9". A missing field becomes the text "null", because Kotlin's toString on null returns
     * it.
     */
    private fun saveChats(result: Map<String, Any>) {
        chatMap.clear()
        val saveChat:MutableList<ChatUser> = mutableListOf()
        if (result.containsKey(KEY_FRIENDS)) {
            val s: MutableList<MutableMap<String, Any>> = (result[KEY_FRIENDS] as MutableList<MutableMap<String, Any>>)
            for(item in s) {
                saveChat.add(ChatUser(item[KEY_ID].toString(), item[KEY_NAME].toString(), item[KEY_AVATAR].toString(), false))
            }
        }
        if (result.containsKey(KEY_GROUPS)) {
            val s: MutableList<MutableMap<String, Any>> = (result[KEY_GROUPS] as MutableList<MutableMap<String, Any>>)
            for(item in s) {
                saveChat.add(ChatUser(item[KEY_ID].toString(), item[KEY_NAME].toString(), item[KEY_AVATAR].toString(), true))
            }
        }
        if (result.containsKey(KEY_STRANGER)) {
            val s: MutableList<MutableMap<String, Any>> = (result[KEY_STRANGER] as MutableList<MutableMap<String, Any>>)
            for(item in s) {
                saveChat.add(ChatUser(item[KEY_ID].toString(), item[KEY_NAME].toString(), item[KEY_AVATAR].toString(), false))
            }
        }

        // If the same id appears twice, the map keeps the later entry, while saveChat keeps both
        // for DataStore.
        for(item in saveChat) {
            chatMap[item.id] = item
        }
        MApplication.conversationInfos = chatMap
        // Clearing before saving means DataStore holds exactly this response's list, not a merge
        // with the previous one.
        DataStore.getInstance().clearChatUsers()
        DataStore.getInstance().saveChatUsers(chats = saveChat)
    }

    /**
     * Sends {"ids": [id]} and treats the reply as the new contact set via saveChats. The view then
     * gets {"id": id} under type 4, so it knows which row went away.
     */
    fun removeFriend(tokenManager: TokenManager, id:String) {
        val map: MutableMap<String, Any> = linkedMapOf()
        map[KEY_IDS] = mutableListOf(id)
        val call = ApiService.createServiceWithToken(tokenManager).cacheImContacts(ApiService.toJsonBody(map))
        call.enqueue(RequestCallback<Map<String, Any>>(STATUS_CACHE_IM_CONTACTS, object : DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                view.onFailure(type, msg!!)
            }
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                saveChats(result)
                val map: MutableMap<String, Any> = linkedMapOf()
                map[KEY_ID] = id
                view.onMapResult(type, map)
            }

        }))

    }

    /**
     * Same request as removeFriend but with many ids. The view is told only onStatus(4), with no
     * ids.
     */
    fun removeFriends(tokenManager: TokenManager, ids:List<String>) {
        val map: MutableMap<String, Any> = linkedMapOf()
        map[KEY_IDS] = ids
        val call = ApiService.createServiceWithToken(tokenManager).cacheImContacts(ApiService.toJsonBody(map))
        call.enqueue(RequestCallback<Map<String, Any>>(STATUS_CACHE_IM_CONTACTS, object : DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                view.onFailure(type, msg!!)
            }
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                saveChats(result)
                view.onStatus(type)
            }

        }))

    }

    /**
     * Type 7. Sends the chat contact request to id off the main thread; the view hears onStatus
     * once it is sent.
     */
    fun addFriend(tokenManager: TokenManager, id: String) {
        Thread {
            EMClient.getInstance().contactManager().addContact(id, "")
            // If addContact throws, the thread ends before this line, and the view never hears
            // onStatus(7).
            runOnUi { view.onStatus(ADD_FRIEND) }
        }.start()
    }

    /**
     * Both outcomes go through runOnUi, and the badge map reaches the view unchanged under type 5.
     */
    fun loadBadge(tokenManager: TokenManager) {
        val call = ApiService.createServiceWithToken(tokenManager)
                .getBadge()
        call.enqueue(RequestCallback<Map<String, Any>>(BADGE, object : DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi { view.onFailure(type, msg!!) }
            }

            override fun onSuccess(type: Int, result: Map<String, Any>) {
                runOnUi { view.onMapResult(type, result) }
            }

        }))
    }

    /**
     * Loads one user under type 6 and tags the result with isJoin, so the view gets the caller's
     * flag together with the user data.
     */
    fun loadUser(tokenManager: TokenManager, id:String, isJoin:Boolean) {
        val call = ApiService.createServiceWithToken(tokenManager).getUser(id)
        call.enqueue(RequestCallback<Map<String, Any>>(STATUS_GET_USER, object : DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                // A null message is replaced with a fixed text. The other methods instead use
                // msg!!, which throws on null.
                runOnUi {
                    if (msg != null)
                    view.onFailure(type, msg)
                    else
                        view.onFailure(type, "数据获取错误")
                }
            }

            // Casting to MutableMap and writing "system_isjoin" changes the received map in place,
            // so the result must really be mutable.
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                runOnUi {
                    (result as MutableMap<String, Any>)["system_isjoin"] = isJoin
                    view.onMapResult(type, result)
                }
            }

        }))


    }
}
