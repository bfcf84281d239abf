/*
 * Renders a received custom message in which another user applies to join a trip, filling the
 * trip's title, muster place, muster time and destination from the message params. bindMessage
 * sets the timestamp, then the body. The confirm and cancel buttons stay visible until DataStore
 * records the request as handled under "agree_join_team". Confirm hands the params to the
 * ContentView2 listener under that same tag, and the avatar opens PersonalInfoActivity for the
 * sender or peer.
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
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import kotlinx.android.synthetic.main.view_receive_message_join_team.view.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DataStore

class ReceiveMessageApplyJoinTeamView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_receive_message_join_team, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean, listener: ContentView2?) {
        updateTimestamp(emMessage, isshowTimestamp)
        bindBody(emMessage, listener)
    }

    fun bindBody(emMessage: EMMessage, listener: ContentView2?) {
        // Throws ClassCastException if the message body is not a custom body.
        val msgBody = emMessage.body as EMCustomMessageBody
        var param = msgBody.params
        // Absent params show as "null" in the text.
        tv_join_team_title.text = "我正在申请加入“${param["title"]}”行程"
        tv_join_team_jhdd.text = "集合地点:${param["muster_show"]}"
        tv_join_team_jhsj.text = "集合时间:${param["muster_at"]}"
        tv_join_team_mdd.text = "目的地:${param["finish_show"]}"
        // Key is the trip id and conversation id, e.g. "42_1001", checked under "agree_join_team",
        // the tag the confirm click reports.
        if (DataStore.getInstance().isHandled("agree_join_team","${param["id"].toString()}_${emMessage.conversationId()}")) {
            tv_cancel.visibility = View.GONE
            tv_comfirm.visibility = View.GONE
        } else {
            tv_cancel.visibility = View.VISIBLE
            tv_comfirm.visibility = View.VISIBLE
        }
        // Replaced on every bind, so the listener always carries the params of the message now
        // shown.
        tv_comfirm.setOnClickListener(ApplyJoinClickListener(listener, param))
        var users = MApplication.conversationInfos
        var chatType = emMessage.chatType
        if (chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom) {
            ImageUtils.load(context, if (users.containsKey(emMessage.from)) users[emMessage.from]!!.image else "", avatar, 10)
            avatar.setOnClickListener {
                // Tapping throws NumberFormatException when the id is not numeric.
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            ImageUtils.load(context, if (users.containsKey(emMessage.conversationId())) users[emMessage.conversationId()]!!.image else "", avatar, 10)
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }
    }

    /**
     * Passes a copy of the whole params map, unchanged.
     */
    class ApplyJoinClickListener(private val listener: ContentView2?, private val param: Map<String, String>) : OnClickListener {

        override fun onClick(view: View?) {
            // Does nothing when no listener was supplied.
            listener?.onRequestResult("agree_join_team", param.toMutableMap<String, String?>())
        }

    }

    fun updateTimestamp(message: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            // msgTime is epoch milliseconds, the unit the Date constructor takes.
            timestamp.text = DateUtils.getTimestampString(Date(message.msgTime))
        } else {
            // GONE removes the row from layout entirely.
            timestamp.visibility = View.GONE
        }
    }

}
