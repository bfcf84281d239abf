/*
 * Shows an incoming chat message whose type has no dedicated view. The layout is inflated once at
 * construction. bindMessage then sets the timestamp row and afterwards the content. The content is
 * a fixed placeholder text plus the sender's avatar, read from the shared MApplication.chatUsers
 * map, and tapping the avatar opens the sender's PersonalInfoActivity.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_receive_message_text.view.*
import org.jetbrains.anko.startActivity
import java.util.Date

class ReceiveMessageDefaultView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        // Inflating with this view as root attaches the layout's children, so the synthetic
        // properties such as tv_message, avatar and timestamp resolve against them.
        View.inflate(context, R.layout.view_receive_message_text, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        bindTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {
        tv_message.setText("未知类型",TextView.BufferType.SPANNABLE)
        if(MApplication.chatUsers.containsKey(emMessage.from)) {
            // The avatar is looked up by sender id. With no cached user, an empty URL is
            // passed instead.
            ImageUtils.load(context, MApplication.chatUsers.get(emMessage.from)!!.image, avatar,10);
        }else{
            ImageUtils.load(context,"",avatar,10);
        }
        avatar.setOnClickListener {
            // The sender id is parsed with toInt, so it has to be a numeric string; the listener
            // is replaced on each bind.
            context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
        }
    }

    fun bindTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else {
            // GONE, unlike INVISIBLE, also frees the space the timestamp would take.
            timestamp.visibility = View.GONE
        }
    }
}
