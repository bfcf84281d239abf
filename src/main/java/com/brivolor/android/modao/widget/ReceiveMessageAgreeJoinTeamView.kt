/*
 * Renders a received custom message telling the user a team leader accepted their request to join
 * a trip. The trip title, muster place, muster time and destination come from the message's params
 * map. bindMessage sets the timestamp row first and then fills the body. The action buttons show
 * until DataStore marks the request handled, confirm reports to the ContentView2 listener, and the
 * avatar opens PersonalInfoActivity.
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

import kotlinx.android.synthetic.main.view_receive_message_agree_join_team.view.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DataStore

class ReceiveMessageAgreeJoinTeamView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Inflating with this view as parent lets the synthetic properties below resolve to the
        // inflated children.
        View.inflate(context, R.layout.view_receive_message_agree_join_team, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean, listener: ContentView2?) {
        updateTimestamp(emMessage, isshowTimestamp)
        bindBody(emMessage, listener)
    }

    fun bindBody(emMessage: EMMessage, listener: ContentView2?) {
        // The cast throws ClassCastException for any non-custom body, so only custom join-team
        // messages may be bound here.
        val msgBody = emMessage.body as EMCustomMessageBody
        var param = msgBody.params
        // A missing key prints as "null" in these string templates.
        tv_join_team_title.text = "队长同意了您加入“${param["title"]}”行程，点击直接加入行程"
        tv_join_team_jhdd.text = "集合地点:${param["muster_show"]}"
        tv_join_team_jhsj.text = "集合时间:${param["muster_at"]}"
        tv_join_team_mdd.text = "目的地:${param["finish_show"]}"
        // The key joins trip id and conversation id: id 42 in conversation "1001" gives "42_1001"
        // under "join_team", and a missing id gives "null_1001".
        if (DataStore.getInstance().isHandled("join_team","${param["id"].toString()}_${emMessage.conversationId()}")) {
            tv_cancel.visibility = View.GONE
            tv_comfirm.visibility = View.GONE
        } else {
            tv_cancel.visibility = View.VISIBLE
            tv_comfirm.visibility = View.VISIBLE
        }
        // Each bind replaces the previous listener, so a reused view acts on the current message's
        // params.
        tv_comfirm.setOnClickListener(AgreeJoinClickListener(listener, param))
        var users = MApplication.conversationInfos
        var chatType = emMessage.chatType
        // In group chats and chat rooms the avatar is the sender's. In a single chat the
        // conversation id names the other party. A user missing from
        // MApplication.conversationInfos loads with an empty URL.
        if (chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom) {
            ImageUtils.load(context, if (users.containsKey(emMessage.from)) users[emMessage.from]!!.image else "", avatar, 10)
            avatar.setOnClickListener {
                // The id must parse as an Int, or toInt throws when the avatar is tapped.
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            ImageUtils.load(context, if (users.containsKey(emMessage.conversationId())) users[emMessage.conversationId()]!!.image else "", avatar, 10)
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }
    }

    class AgreeJoinClickListener(private val listener: ContentView2?, private val param: Map<String, String>) : OnClickListener {

        override fun onClick(view: View?) {
            // Sends the "password" entry as a string, which is "null" when the key is absent; a
            // null listener makes the tap do nothing.
            listener?.deleteById(param["password"].toString())
        }

    }

    fun updateTimestamp(message: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(message.msgTime))
        } else {
            // GONE rather than INVISIBLE, so the row takes no space.
            timestamp.visibility = View.GONE
        }
    }

}
