/*
 * Keeps the message list for one chat screen on top of the Hyphenate EMClient chat manager, and
 * tells a ListStateView when that list changes. Outgoing messages are built from string-keyed maps
 * and given a status callback. They are then appended to messages and announced through
 * onMessagesChanged before being handed to the SDK to send. Loading, paging and search read the
 * SDK's local conversation store inside doAsync, then apply their results to messages or
 * searchResults inside runOnUi. System messages are only saved locally, with DataStore checked
 * first and updated afterwards.
 */
package unnamed

import android.net.Uri
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.Common
import org.jetbrains.anko.doAsync

class ChatMessageManager(val view: ListStateView) : Refreshable {

    /**
     * Holds the messages of the open chat: loaded history, older pages inserted at the front, and
     * sent or system messages appended at the end.
     */
    val messages = mutableListOf<EMMessage>()

    /**
     * Holds only the latest searchMessages result.
     */
    val searchResults = mutableListOf<EMMessage>()

    /**
     * Builds one message from the "type" entry: txt, location, voice, video, image or file. Any
     * other type, or a map without "type", sends nothing and leaves the view untouched. Values go
     * through toString, so a missing key becomes the text "null": for txt that is sent as content,
     * and for location, voice and video it makes the number parsing throw.
     */
    fun sendMessage2(contact: String, msg: MutableMap<String, Any?>, isGroup: Boolean) {
        if (msg.containsKey("type")) {
            var type = msg["type"].toString()
            var message: EMMessage? = null

            if (type == "txt") {
                // 创建文本消息
                var content = msg["content"].toString()
                message = EMMessage.createTxtSendMessage(content, contact)
            }
            if (type == "location") {
                // 创建位置消息
                var latitude = msg["latitude"].toString().toDouble()
                var longitude = msg["longitude"].toString().toDouble()
                var address = msg["address"].toString()
                message = EMMessage.createLocationSendMessage(latitude, longitude, address, contact)
            }
            if (type == "voice") {
                // 创建语音消息
                var path = Uri.parse(msg["uri"].toString())
                // 12 or "12" gives 12, while "12.5" throws NumberFormatException.
                var length = msg["length"].toString().toInt()
                message = EMMessage.createVoiceSendMessage(path, length, contact)
            }
            if (type == "video") {
                // 创建视频消息
                var videoFilePath = Uri.parse(msg["uri"].toString())
                var videoLength = msg["length"].toString().toInt()
                var thumbnailFilePath = Uri.parse(msg["thumb"].toString())
                message = EMMessage.createVideoSendMessage(
                    videoFilePath,
                    thumbnailFilePath,
                    videoLength,
                    contact
                )
            }
            if (type == "image") {
                // 创建图片消息
                var path = Uri.parse(msg["uri"].toString())
                // Only "true", in any letter case, gives true; a missing key gives "null" and so
                // false.
                var isthumbnail = msg["thumbnail"].toString().toBoolean()
                message = EMMessage.createImageSendMessage(path, isthumbnail, contact)
            }
            if (type == "file") {
                // 创建文件消息
                var filePath = Uri.parse(msg["uri"].toString())
                message = EMMessage.createFileSendMessage(filePath, contact)
            }


            // message is still null when no type matched, which is why nothing below runs for
            // unknown types.
            if (message != null){
                //如果是群聊，设置chattype,默认是单聊
                if (isGroup) {
                    message.chatType = EMMessage.ChatType.GroupChat
                }
                //发送消息
                message.setMessageStatusCallback(object : ProgresslessCallback() {
                    override fun onSuccess() {
                        runOnUi {
                            view.hideLoading()
                        }
                        // TODO: 标识发送成功或者回执成功

                    }

                    override fun onError(p0: Int, p1: String?) {
                        runOnUi {
                            view.showEmpty()
                        }
                    }

                })
                // TODO: 标识正在发送
                messages.add(message)
                view.onMessagesChanged()
                // Sending comes after the message is already in messages and the view has been
                // told, so it shows in the list even if the send later fails.
                EMClient.getInstance().chatManager().sendMessage(message)
            }
        }

    }

    /**
     * Appends only items whose conversationId equals username; a null list adds nothing. The
     * conversation is marked read afterwards even for a null or empty list.
     */
    fun addConversationMessages(username: String, list: MutableList<EMMessage>?) {
        list?.forEach {
            if (it.conversationId() == username) {
                messages.add(it)
            }
        }
        //设置当前会话未读数为0
        EMClient.getInstance().chatManager()
            .getConversation(username)
            .markAllMessagesAsRead()
    }

    /**
     * Gets the conversation of the chosen type, with true as the create-if-missing argument, on a
     * background thread. Both branches end in view.showLoading() on the UI thread.
     */
    fun loadConversation(username: String, isGroup: Boolean) {
        doAsync {
            val type: EMConversation.EMConversationType = if (isGroup)
                EMConversation.EMConversationType.GroupChat
            else
                EMConversation.EMConversationType.Chat
            var conversation =
                EMClient.getInstance().chatManager().getConversation(username, type, true)

            if (conversation != null) {
                //获取此会话的所有消息
                conversation.markAllMessagesAsRead()
                // Calling this twice appends the same history twice, since addAll does not check
                // for duplicates.
                val allMessages = conversation.allMessages
                runOnUi {
                    messages.addAll(allMessages)
                    view.showLoading()
                }
            } else {
                runOnUi {
                    view.showLoading()
                }
            }
        }
    }

    /**
     * Pages backwards from the first message held: its msgId is the anchor, and loadMoreMsgFromDB
     * returns up to pageSize messages from before it. Those are inserted at index 0, ahead of the
     * ones shown, and their count goes to showCount. An empty list has no anchor, so it reports 0
     * and loads nothing. With pageSize 10 and 25 earlier messages stored, three calls report 10,
     * 10 and 5.
     */
    fun loadMoreMessages(username: String, isGroup: Boolean) {
        doAsync {
            val type: EMConversation.EMConversationType = if (isGroup)
                EMConversation.EMConversationType.GroupChat
            else
                EMConversation.EMConversationType.Chat
            var conversation =
                EMClient.getInstance().chatManager().getConversation(username, type, true)
            //加载更多消息
            var id = messages.firstOrNull()?.msgId
            if (id == null) {
                runOnUi {
                    view.showCount(0)
                }
                return@doAsync
            }
            var list = conversation.loadMoreMsgFromDB(id, pageSize)
            runOnUi {
                messages.addAll(0, list)
                view.showCount(list.size)
            }
        }

    }

    companion object {
        /**
         * Lives in the companion object, so changing it changes the page size for every
         * ChatMessageManager.
         */
        var pageSize = 10;
    }

    /**
     * Searches the local store of username's conversation for keyword. It asks for at most 300
     * matches, with no sender filter, in the UP direction from the computed timestamp. On the UI
     * thread it then replaces searchResults and calls showLoading.
     */
    fun searchMessages(username: String, keyword: String, offset: Int) {
        doAsync {
            var conversation = EMClient.getInstance().chatManager().getConversation(username)
            // The Int literal is widened to Long and subtracted from the current time to form the
            // search timestamp.
            var based = -1702967296.toLong()
            var list = conversation.searchMsgFromDB(
                keyword,
                System.currentTimeMillis() - based,
                300,
                null,
                EMConversation.EMSearchDirection.UP
            )
            runOnUi {
                // Each search replaces the results of the one before.
                searchResults.clear()
                searchResults.addAll(list)
                view.showLoading()
            }
        }

    }

    /**
     * Appends, notifies and sends in the same order as sendMessage2, so the message shows before
     * the SDK is asked to send it.
     */
    fun sendCustomMessage(
        username: String,
        msg: MutableMap<String, Any>,
        customtype: String,
        isGroup: Boolean
    ) {
        var message = createCustomMessage(username, msg, customtype, isGroup)
        messages.add(message)
        view.onMessagesChanged()
        EMClient.getInstance().chatManager().sendMessage(message)

    }

    /**
     * Copies a fixed set of entries from msg into string params, chosen by customtype. An unknown
     * type still produces a message, but with empty params. Every value passes through toString,
     * so a missing key is stored as "null". username is the recipient, and for agree_join_team it
     * is also uname.
     */
    fun createCustomMessage(
        username: String,
        msg: MutableMap<String, Any>,
        customtype: String,
        isGroup: Boolean
    ): EMMessage {
        Common.LogMap(msg)
        var message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
        var customBody = EMCustomMessageBody(customtype)
        var params = mutableMapOf<String, String>()

        // The apply and agree branches copy the same twelve keys from msg and differ only in how
        // uname is filled.
        if (customtype == "apply_join_team") {
            params.put("id", msg["id"].toString())

            // Uses the cached ChatUser's name when one is known, otherwise the literal "您".
            if (MApplication.chatUsers.containsKey(username)) {
                var chatUser = MApplication.chatUsers
                    .get(username)!!
                params.put("uname", chatUser.name)
            } else {
                params.put("uname", "您")
            }
            params.put("user_id", msg["user_id"].toString())
            params.put("password", msg["password"].toString())
            params.put("title", msg["title"].toString())
            params.put("muster_show", msg["muster_show"].toString())
            params.put("finish_show", msg["finish_show"].toString())
            params.put("im_group_id", msg["im_group_id"].toString())
            params.put("muster_at", msg["muster_at"].toString())
            params.put("muster_lat", msg["muster_lat"].toString())
            params.put("finish_lng", msg["finish_lng"].toString())
            params.put("finish_lat", msg["finish_lat"].toString())
            params.put("claim", msg["claim"].toString())
        }
        if (customtype == "agree_join_team") {
            params.put("id", msg["id"].toString())
            params.put("uname", username)

            params.put("user_id", msg["user_id"].toString())
            params.put("password", msg["password"].toString())
            params.put("title", msg["title"].toString())
            params.put("muster_show", msg["muster_show"].toString())
            params.put("finish_show", msg["finish_show"].toString())
            params.put("im_group_id", msg["im_group_id"].toString())
            params.put("muster_at", msg["muster_at"].toString())
            params.put("muster_lat", msg["muster_lat"].toString())
            params.put("finish_lng", msg["finish_lng"].toString())
            params.put("finish_lat", msg["finish_lat"].toString())
            params.put("claim", msg["claim"].toString())
        }
        // All share types store msg["share_id"] under "id"; share_moyou also adds show_car and
        // sex.
        if (customtype == "share_carcircle") {
            params.put("id", msg["share_id"].toString())
            params.put("share_title", msg["share_title"].toString())
            params.put("share_image", msg["share_image"].toString())
            params.put("share_desc", msg["share_desc"].toString())

        }
        if (customtype == "share_moyou") {
            params.put("id", msg["share_id"].toString())
            params.put("share_title", msg["share_title"].toString())
            params.put("share_image", msg["share_image"].toString())
            params.put("show_car", msg["show_car"].toString())
            params.put("share_desc", msg["share_desc"].toString())
            params.put("sex", msg["sex"].toString())

        }
        if (customtype == "share_dynamic") {
            params.put("id", msg["share_id"].toString())
            params.put("share_title", msg["share_title"].toString())
            params.put("share_image", msg["share_image"].toString())
            params.put("share_desc", msg["share_desc"].toString())
        }

        if (customtype == "share_video") {
            params.put("id", msg["share_id"].toString())
            params.put("share_title", msg["share_title"].toString())
            params.put("share_image", msg["share_image"].toString())
            params.put("share_desc", msg["share_desc"].toString())
        }
        if (customtype == "share_fleet") {
            params.put("id", msg["share_id"].toString())
            params.put("share_title", msg["share_title"].toString())
            params.put("share_image", msg["share_image"].toString())
            params.put("share_desc", msg["share_desc"].toString())
        }
        // Params are attached only after every branch, so the body carries whatever entries were
        // collected.
        customBody.setParams(params)

        message.addBody(customBody)
        message.to = username
        if (isGroup) {
            message.chatType = EMMessage.ChatType.GroupChat
        }

        // On success, the two join-team types are recorded in DataStore under the type and a key
        // of msg id, underscore and username; id 7 to bob gives "7_bob". msg is read when the
        // callback fires, so changes made to it after this call appear in that key.
        message.setMessageStatusCallback(object : ProgresslessCallback() {
            override fun onSuccess() {
                if (customtype == "apply_join_team"){
                    DataStore.getInstance().markHandled("apply_join_team",msg[("id")].toString() + "_" + username)
                }
                if (customtype == "agree_join_team"){
                    DataStore.getInstance().markHandled("agree_join_team",msg[("id")].toString() + "_" + username)
                }
                runOnUi {
                    view.hideLoading()
                }
            }

            // Failure only switches the view to its empty state; the message stays in messages.
            override fun onError(p0: Int, p1: String?) {
                runOnUi {
                    view.showEmpty()
                }
            }

        })
        return message
    }

    /**
     * Builds a custom message from "system" carrying system_title, saves it locally and appends
     * it, but does not send it. DataStore is first asked about the key username, underscore, title
     * (e.g. "bob_Welcome") together with isGroup, and is given the same key after saving.
     * onMessagesChanged runs through runOnUi whether or not anything was added.
     */
    fun sendSystemMessage(username: String,title: String,customtype: String,isGroup: Boolean){
       var alreadySent =  DataStore.getInstance().hasSystemMessage(username + "_" + title,isGroup)
        if (!alreadySent){
            var message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
            var customBody = EMCustomMessageBody(customtype)
            var params = mutableMapOf<String, String>()
            params.put("system_title",title)
            customBody.setParams(params)
            message.addBody(customBody)
            message.to = username
            message.from = "system"
            if (isGroup) {
                message.chatType = EMMessage.ChatType.GroupChat
            }
            // saveMessage writes the message into the SDK's local store; no sendMessage call
            // follows.
            EMClient.getInstance().chatManager().saveMessage(message)
            messages.add(message)
            DataStore.getInstance().saveSystemMessage(username + "_" + title,isGroup)
        }
        runOnUi {
            view.onMessagesChanged()
        }

    }

}
