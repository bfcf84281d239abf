/*
 * Renders one received chat message that shares a video. The layout is inflated once in init, and
 * bindMessage then sets the optional timestamp and fills in the content. bindContent reads the
 * title, image and id from the custom body's params, and tapping the card opens VideoActivity with
 * that id. The avatar is looked up in the shared MApplication.conversationInfos map, keyed by
 * sender in group chats and chat rooms and by conversation id otherwise. Tapping the avatar opens
 * PersonalInfoActivity with that same key converted to an int.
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
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_receive_message_share_video.view.*
import org.jetbrains.anko.startActivity
import java.util.Date

class ReceiveMessageShareVideoView constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(
    context,
    attrs
) {
    init {
        // Inflating into this view lets the synthetic properties such as tv_share_title and avatar
        // resolve, so this must run before any bind call.
        inflate(context, R.layout.view_receive_message_share_video, this)
    }

    /**
     * The timestamp and the content are set independently, so a row can be rebound with either
     * timestamp state.
     */
    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        showTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {
        // The caller must pass a message whose body is EMCustomMessageBody, otherwise this cast
        // throws ClassCastException.
        val msgBody = emMessage.body as EMCustomMessageBody
        val param = msgBody.params

        tv_share_title.text = "这个“${param["share_title"]}”视频很有趣，快来看看吧"
        val share_image = param["share_image"].toString()
        ImageUtils.load(context, share_image, iv_share_image, 10)


        // Setting the listener on each bind replaces the earlier one, so a reused view opens the
        // video of its latest message.
        customview_share_video.setOnClickListener {
            context.startActivity<VideoActivity>("id" to param["id"])
        }

        // In group chats and chat rooms the conversation id is the group's, so the sender must
        // come from emMessage.from, while in one-to-one chats the conversation id itself names the
        // peer.
        if (emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom) {
            if (MApplication.conversationInfos.contains(emMessage.from)) {
                val userInfo = MApplication.conversationInfos[emMessage.from]
                ImageUtils.load(context, userInfo!!.image, avatar, 10)
            } else {
                // With no cached profile, an empty path still goes through ImageUtils.load, so the
                // avatar does not keep an image from an earlier bind.
                ImageUtils.load(context, "", avatar, 10)
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            if (MApplication.conversationInfos.contains(emMessage.conversationId())) {
                val userInfo = MApplication.conversationInfos[emMessage.conversationId()]
                ImageUtils.load(context, userInfo!!.image, avatar, 10)
            } else {
                ImageUtils.load(context, "", avatar, 10)
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }
    }

    fun showTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else {
            // GONE rather than INVISIBLE, so a hidden timestamp takes no space in the row.
            timestamp.visibility = View.GONE
        }
    }

}
