/*
 * Shows an incoming location message. After its layout is inflated, bindMessage sets or hides the
 * timestamp and then shows the body's address. Tapping the location block packs the address, the
 * coordinates and the device's current location from Common.getLocation into a map and hands it to
 * NaviSearchActivity. The avatar is chosen by chat type and looked up in MApplication.chatUsers,
 * with an empty URL when the user is not cached.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.NaviSearchActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_receive_message_location.view.*
import org.jetbrains.anko.startActivity
import java.io.Serializable
import java.util.Date

class ReceiveMessageLocationView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_receive_message_location, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        bindTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {
        // The cast assumes a location body; a message of another type throws ClassCastException
        // here.
        val msgBody = emMessage.body as EMLocationMessageBody
        tv_location.text = msgBody.address

        lin_location.setOnClickListener {
            // The map is built at tap time, so the origin reflects the device location when
            // tapped, not when the row was bound.
            val map = mutableMapOf<String, Any>()
            map.put("address", msgBody.address)
            // City and province go in as empty strings and status as the string "0"; only the
            // address and coordinates come from the message.
            map.put("city", "")
            map.put("province", "")
            map.put("status", "0")
            map.put("latitude", msgBody.latitude)
            map.put("longitude", msgBody.longitude)
            map.put("origin", Common.getLocation(context))
            val intent = Intent(context, NaviSearchActivity::class.java)
            // mutableMapOf returns a LinkedHashMap, which is Serializable, so the cast succeeds
            // and the whole map travels as the single "map" extra.
            intent.putExtra("map", map as Serializable)
            context.startActivity(intent)
        }
        // Group and chat room messages show the sender's avatar, single chats the conversation partner's
        if (emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom) {
            if (MApplication.chatUsers.containsKey(emMessage.from)) {
                ImageUtils.load(context, MApplication.chatUsers.get(emMessage.from)!!.image, avatar,10);
            }else{
                ImageUtils.load(context,"",avatar,10);
            }
            avatar.setOnClickListener {
                // The sender id must be numeric for toInt to produce the profile id.
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            if (MApplication.chatUsers.containsKey(emMessage.conversationId())) {
                ImageUtils.load(context, MApplication.chatUsers.get(emMessage.conversationId())!!.image, avatar,10);
            }else{
                ImageUtils.load(context,"",avatar,10);
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }
    }

    fun bindTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            // The message time, in epoch milliseconds, is formatted by Hyphenate's DateUtils.
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else {
            timestamp.visibility = View.GONE
        }
    }
}
