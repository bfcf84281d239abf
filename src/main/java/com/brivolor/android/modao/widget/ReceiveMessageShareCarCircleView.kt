/*
 * Shows a received chat message that shares a circle. The constructor inflates the layout into
 * this view. bindMessage then sets the timestamp and fills the title, image and avatar from the
 * params of the custom message body. The click handlers capture that params map and the message,
 * so a tap opens either the circle page or the profile of the sender or conversation partner.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.CarFriendInfoActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import kotlinx.android.synthetic.main.view_receive_message_share_carcircle.view.*
import org.jetbrains.anko.startActivity

class ReceiveMessageShareCarCircleView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_receive_message_share_carcircle, this)
    }

    /**
     * Timestamp visibility is set first, then the share content; the caller decides whether this
     * message shows a time.
     */
    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        showTimestamp(emMessage, isshowTimestamp)
        bindShareContent(emMessage)
    }

    fun bindShareContent(emMessage: EMMessage) {
        // The body is cast without a check, so only custom messages fit here; "share_title",
        // "share_image" and "id" are read from this map.
        val params = (emMessage.body as EMCustomMessageBody).params

        tv_share_title.text = "这个“${params["share_title"]}”圈子太活跃了吧，赶快来加入"
        val image = params["share_image"].toString()
        ImageUtils.load(context, image, iv_share_image, 10)
        customview_share_carcircle.setOnClickListener {
            // The circle opens only when "id" exists and is non-empty as a string; for example
            // "42" starts CarFriendInfoActivity with Int extra id=42, while a missing or empty id
            // shows a toast.
            if (params.containsKey("id") && params["id"].toString().length > 0) {
                context.startActivity<CarFriendInfoActivity>("id" to params["id"]!!.toInt())
            } else {
                val message = "数据错误，无法打开圈子"
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }

        // In group chats and chat rooms the sender is shown, otherwise the conversation partner
        if (emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom) {
            // In these chats the avatar image is looked up in MApplication.chatUsers by sender id;
            // with no entry, an empty path is loaded instead.
            if (MApplication.chatUsers.containsKey(emMessage.from)) {
                val image2 = MApplication.chatUsers[emMessage.from]!!.image
                ImageUtils.load(context, image2, avatar, 10)
            } else ImageUtils.load(context, "", avatar, 10)
            avatar.setOnClickListener {
                // The sender id string is converted to Int for the profile extra, so a non-numeric
                // id would throw here.
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            // In one-to-one chats the conversation id names the partner and serves as both the
            // lookup key and the profile id.
            if (MApplication.chatUsers.containsKey(emMessage.conversationId())) {
                val image2 = MApplication.chatUsers[emMessage.conversationId()]!!.image
                ImageUtils.load(context, image2, avatar, 10)
            } else ImageUtils.load(context, "", avatar, 10)
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }
    }

    fun showTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        // msgTime is wrapped in a Date as milliseconds and formatted by the SDK's DateUtils; when
        // hidden, GONE also frees the timestamp's space.
        if (isshowTimestamp) {
            timestamp.visibility = VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else timestamp.visibility = GONE
    }
}
