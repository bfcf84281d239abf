/*
 * Shows a received chat message that shares a post. The view inflates its layout on construction.
 * bindMessage sets the timestamp and then fills the title and image from the custom body's params.
 * It wires the card tap to MyReleaseActivity and wires the avatar to the profile of the sender in
 * group chats and chat rooms, or of the conversation partner otherwise.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import kotlinx.android.synthetic.main.view_receive_message_share_dynamic.view.*
import org.jetbrains.anko.startActivity

/**
 * desc: 接收分享动态消息
 */
class ReceiveMessageShareDynamicView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_receive_message_share_dynamic, this)
    }

    /**
     * The timestamp is handled first, then the content, on every bind.
     */
    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        showTimestamp(emMessage, isshowTimestamp)
        bindShareContent(emMessage)
    }

    fun bindShareContent(emMessage: EMMessage) {
        // The body is cast unchecked; "share_title", "share_image" and "id" come from this map.
        val params = (emMessage.body as EMCustomMessageBody).params
        tv_share_title.text = "这个“${params["share_title"]}”动态很有趣，快来看看吧"
        val image = params["share_image"].toString()
        ImageUtils.load(context, image, iv_share_image, 10)
        customview_share_dynamic.setOnClickListener {
            // The id is passed on exactly as the map holds it, with no emptiness check or Int
            // conversion before starting the activity.
            context.startActivity<MyReleaseActivity>("id" to params["id"])
        }

        // In group chats and chat rooms the sender is shown, otherwise the conversation partner
        if (emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom) {
            // In group chats and chat rooms, the avatar image comes from MApplication.chatUsers
            // keyed by sender; an unknown sender gets an empty path.
            if (MApplication.chatUsers.containsKey(emMessage.from)) {
                val image2 = MApplication.chatUsers[emMessage.from]!!.image
                ImageUtils.load(context, image2, avatar, 10)
            } else ImageUtils.load(context, "", avatar, 10)
            avatar.setOnClickListener {
                // The sender id is parsed to Int for the profile extra, which assumes numeric user
                // ids.
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            // In one-to-one chats the conversation id is both the lookup key and the profile id.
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
        // The time comes from msgTime in milliseconds; GONE removes the label's space when it is
        // hidden.
        if (isshowTimestamp) {
            timestamp.visibility = VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else timestamp.visibility = GONE
    }
}
