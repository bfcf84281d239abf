/*
 * Binds one received voice message into a left-side chat bubble inflated from
 * view_receive_message_voice. bind runs bindTimestamp, then bindContent, and all child views come
 * through getCachedView and its lazily built viewCache. bindContent shows the duration and shows
 * or hides the unread marker from isListened. Tapping the voice row is handed to the optional
 * ContentView2 listener. The avatar and profile link use the sender in group chats and chat rooms,
 * and the conversation id in one-to-one chats.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity
import unnamed.ContentView2
import unnamed.ViewIds
import java.util.Date
import java.util.HashMap

// 声音接收消息(左侧)
class ReceiveMessageVoiceView : RelativeLayout {

    /**
     * Maps view ids to found children; it stays null until the first getCachedView call creates
     * it.
     */
    var viewCache: HashMap<Int, View?>? = null


    constructor(ctx: Context?, attrs: AttributeSet? = null) : super(ctx, attrs) {
        View.inflate(ctx, R.layout.view_receive_message_voice, this)
    }

    fun bind(emMessage: EMMessage, isshowTimestamp: Boolean, listener: ContentView2?) {
        bindTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage, listener)
    }


    fun bindContent(emMessage: EMMessage, listener: ContentView2?) {
        // The cast throws ClassCastException for any body other than EMVoiceMessageBody, so only
        // voice messages may reach this method.
        val msgBody = emMessage.getBody() as EMVoiceMessageBody

        (getCachedView(ViewIds.tv_voice)  as TextView).text = String.format(context.getString(R.string.voice_time), msgBody.getLength().toString())


        // 语音消息未听过时显示未读标记
        if (emMessage.isListened())
            (getCachedView(ViewIds.iv_unread_voice) as ImageView).visibility = View.GONE
        else
            (getCachedView(ViewIds.iv_unread_voice) as ImageView).visibility = View.VISIBLE

        (getCachedView(ViewIds.lin_voice)  as LinearLayout).visibility = View.VISIBLE
        (getCachedView(ViewIds.lin_voice) as LinearLayout).setOnClickListener({
            if (listener != null)
                // With a null listener the tap does nothing; otherwise the message, the voice icon
                // and the unread marker view are passed on together.
                listener.playVoiceMessage(emMessage, getCachedView(ViewIds.iv_voice) as ImageView, getCachedView(ViewIds.iv_unread_voice) as ImageView)


        })

        // Group chats and chat rooms identify the avatar by sender, because one conversation holds
        // many senders.
        if (emMessage.getChatType() === EMMessage.ChatType.GroupChat
                || emMessage.getChatType() === EMMessage.ChatType.ChatRoom) {
            //群聊聊天或聊天室
            if (MApplication.chatUsers.containsKey(emMessage.getFrom()))
                ImageUtils.load(context, MApplication.chatUsers[emMessage.getFrom()]!!.image, getCachedView(ViewIds.avatar) as ImageView, 10)
            else
                ImageUtils.load(context, "", getCachedView(ViewIds.avatar) as ImageView, 10)

            (getCachedView(ViewIds.avatar) as ImageView).setOnClickListener { context.startActivity<PersonalInfoActivity>("id" to (emMessage.getFrom()).toInt()) }
        } else {
            //单聊
            if (MApplication.chatUsers.containsKey(emMessage.conversationId()))
                // Users absent from chatUsers get an empty image URL; the profile tap converts the
                // id with toInt, which throws NumberFormatException for non-numeric ids.
                ImageUtils.load(context, MApplication.chatUsers[emMessage.conversationId()]!!.image, getCachedView(ViewIds.avatar)as ImageView, 10)
            else
                ImageUtils.load(context, "", getCachedView(ViewIds.avatar)as ImageView, 10)

            (getCachedView(ViewIds.avatar) as ImageView).setOnClickListener { context.startActivity<PersonalInfoActivity>("id" to (emMessage.conversationId()).toInt()) }

        }
    }


    fun bindTimestamp(emMessage: EMMessage, isShowTimestamp: Boolean) {
        // When hidden, GONE removes the timestamp from layout entirely, so no blank row is left
        // above the bubble.
        if (isShowTimestamp) {
            (getCachedView(ViewIds.timestamp) as TextView).visibility = View.VISIBLE
            (getCachedView(ViewIds.timestamp) as TextView).text = DateUtils.getTimestampString(Date(emMessage.getMsgTime()))
        } else {
            (getCachedView(ViewIds.timestamp) as TextView).visibility = View.GONE
        }
    }


    /**
     * A lookup of id 5 on an empty cache creates the map, finds the view and stores it; the next
     * call for 5 returns the stored view without searching.
     */
    fun getCachedView(i: Int): View? = (viewCache ?: hashMapOf<Int, View?>().apply { viewCache = this })[i] ?: (findViewById<View>(i)).apply {viewCache!![i] = this }


}
