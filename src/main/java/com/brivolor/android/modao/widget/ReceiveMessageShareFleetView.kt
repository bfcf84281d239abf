/*
 * Shows a received chat message whose custom body shares a fleet, with a title, a description, an
 * image, the other user's avatar and an optional timestamp. bind is the entry point: it sets the
 * timestamp row first and then fills the share card from the body's params map. Which id is used
 * for the avatar and the profile link depends on the chat type. All child views come through
 * findCachedView, and because click listeners are set again on every bind, a reused view always
 * acts on the message bound last.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.TripInfoActivity
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity
import unnamed.ViewIds
import java.util.Date
import java.util.HashMap

class ReceiveMessageShareFleetView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context,attrs) {

    init {
        // Inflating with this as the root makes the layout's children children of this
        // RelativeLayout, so findViewById on this view can find them.
        View.inflate(context, R.layout.view_receive_message_share_fleet,this)
    }

    fun bind(emMessage: EMMessage, isshowTimestamp: Boolean) {
        setTimestampVisible(emMessage,isshowTimestamp)//根据是否显示时间戳，进行时间戳显示或隐藏
        bindShareContent(emMessage)
    }

    fun bindShareContent(emMessage: EMMessage) {
        // The cast assumes a custom message body; any other body type throws ClassCastException
        // here.
        val emCustomMessageBody: EMCustomMessageBody = emMessage.body as EMCustomMessageBody
        val params: Map<String, Any?> = emCustomMessageBody.params
        (findCachedView(ViewIds.tv_share_title) as TextView).text = params["share_title"] as CharSequence? //车队标题
        (findCachedView(ViewIds.tv_share_desc) as TextView).text = params["share_desc"] as CharSequence?//车队描述

        val iv_share_image = params["share_image"].toString()
        ImageUtils.load(context,iv_share_image,findCachedView(ViewIds.iv_share_image) as ImageView,10)//车队图片

        // In group and chat-room messages the avatar and profile link use the sender id from; in
        // any other chat type they use conversationId().
        if (emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom) {

            if (MApplication.chatUsers.containsKey(emMessage.from)) {//头像
                val image2 = MApplication.chatUsers[emMessage.from]!!.image
                ImageUtils.load(context,image2,findCachedView(ViewIds.avatar) as ImageView,10)
            }
            else {
                ImageUtils.load(context,"",findCachedView(ViewIds.avatar) as ImageView,10)
            }

            (findCachedView(ViewIds.avatar) as ImageView).setOnClickListener { //跳转到个人信息页面
                // The id is parsed with toInt, so it must be a decimal integer string;
                // PersonalInfoActivity receives it as an Int extra named id.
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())

            }
        }
        else {
            if (MApplication.chatUsers.containsKey(emMessage.conversationId())) {//头像
                val image2 = MApplication.chatUsers[emMessage.conversationId()]!!.image
                ImageUtils.load(context,image2,findCachedView(ViewIds.avatar) as ImageView,10)
            }
            else {
                ImageUtils.load(context,"",findCachedView(ViewIds.avatar) as ImageView,10)
            }

            (findCachedView(ViewIds.avatar) as ImageView).setOnClickListener { //跳转到个人信息页面
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }

        (findCachedView(ViewIds.customview_share_fleet) as ConstraintLayout).setOnClickListener {//跳转到车队详情页面
            // Unlike the profile links, the fleet id is passed as a String extra built with
            // toString, so a missing id is sent as the text "null".
            context.startActivity<TripInfoActivity>("id" to params["id"].toString())
        }
    }

    fun setTimestampVisible(emMessage: EMMessage,isshowTimestamp: Boolean) {//是否显示时间戳
        // When shown, the text is rebuilt from msgTime on every bind; when hidden, GONE removes
        // the row from the layout space.
        if (isshowTimestamp) {
            (findCachedView(ViewIds.timestamp) as TextView).visibility = View.VISIBLE
            (findCachedView(ViewIds.timestamp) as TextView).text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        }
        else {
            (findCachedView(ViewIds.timestamp) as TextView).visibility = View.GONE
        }
    }

    /**
     * Maps a view id to its looked-up view for the life of this widget, so repeated binds skip
     * tree searches.
     */
    private val viewCache = HashMap<Int, View?>()
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // A null entry, whether the id was never looked up or findViewById returned null, leads to
        // a fresh lookup on each call.
        if (view == null) {
            view = findViewById(id)
            viewCache.put(id,view)
        }
        return view
    }
}
