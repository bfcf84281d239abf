/*
 * Shows an incoming image message. After its layout is inflated, bindMessage sets or hides the
 * timestamp and then loads the image from the body's remote URL. Tapping the image opens
 * ShowPhotoActivity with that URL as a one-item list. The avatar and its tap target depend on the
 * chat type and come from the shared MApplication.chatUsers map, with an empty URL when the user
 * is not cached.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.ShowPhotoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_receive_message_image.view.*
import org.jetbrains.anko.startActivity
import java.util.Date

class ReceiveMessageImageView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_receive_message_image, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        bindTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {
        // The cast requires that only messages with an image body are bound here; any other body
        // throws ClassCastException.
        val msgBody = emMessage.body as EMImageMessageBody
        ImageUtils.load(context, msgBody.remoteUrl, iv_image)
        lin_image.setOnClickListener {
            val urls = mutableListOf<String>(msgBody.remoteUrl)
            // Position 0 points at the only entry in the list.
            context.startActivity<ShowPhotoActivity>("urls" to urls, "position" to 0)
        }
        // Group and chat room messages show the sender's avatar, single chats the conversation partner's
        if(emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom){
            if (MApplication.chatUsers.containsKey(emMessage.from)) {
                ImageUtils.load(context, MApplication.chatUsers.get(emMessage.from)!!.image, avatar,10);
            }else{
                ImageUtils.load(context,"",avatar,10);
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        }else {
            // Here the conversation id serves both as the chatUsers key and, parsed as an Int, as
            // the profile id.
            if (MApplication.chatUsers.containsKey(emMessage.conversationId())) {
                ImageUtils.load(context, MApplication.chatUsers.get(emMessage.conversationId())!!.image, avatar, 10);
            } else {
                ImageUtils.load(context, "", avatar, 10);
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }
    }

    fun bindTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            // msgTime is in epoch milliseconds and is wrapped in a Date for Hyphenate's DateUtils
            // to format.
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else {
            timestamp.visibility = View.GONE
        }
    }
}
