/*
 * Renders an outgoing chat message whose type has no dedicated layout, showing a fixed placeholder
 * text, the avatar from MApplication.userInfo, an optional time label and a send-status indicator.
 * The layout is inflated in init, so the synthetic view references resolve before any method runs.
 * Callers call bind once per message, and can call updateStatus alone when only the message's send
 * state changes.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import kotlinx.android.synthetic.main.view_send_message_text.view.*

class SendMessageDefaultView constructor(
    context: Context?,
    attrs: AttributeSet? = null):RelativeLayout(context, attrs) {


    // The caller decides whether the time label shows, usually from neighbouring messages, so this
    // view never compares times itself.
    fun bind(emMessage:EMMessage,isshowTimestamp:Boolean){
        setTimestamp(emMessage,isshowTimestamp)
        loadAvatar()
        updateStatus(emMessage)

    }

    // Maps the SDK send status to the indicator: an animation while in progress, hidden on
    // success, and the error icon for failure and for every other status.
    fun updateStatus(emMessage:EMMessage){
        when(emMessage.status()){
            EMMessage.Status.INPROGRESS->{
                sendMessageProgress.visibility = View.VISIBLE
                sendMessageProgress.setImageResource(R.drawable.send_message_progress)
                // The cast holds only while send_message_progress is an animation drawable, and
                // start runs on the drawable just set, so the animation restarts on each rebind.
                val frameAnimation = sendMessageProgress.drawable as AnimationDrawable
                frameAnimation.start()
            }
            EMMessage.Status.SUCCESS->{
                sendMessageProgress.visibility = View.GONE
            }
            EMMessage.Status.FAIL->{
                sendMessageProgress.visibility = View.VISIBLE
                sendMessageProgress.setImageResource(R.drawable.msg_error)
            }
            else->{
                sendMessageProgress.visibility = View.VISIBLE
                sendMessageProgress.setImageResource(R.drawable.msg_error)
            }
        }
    }

    fun loadAvatar(){
        tv_message.setText("未知类型", TextView.BufferType.SPANNABLE)
        // The avatar comes from the shared user info map rather than from the message, because
        // every message bound here was sent by this user.
        val avatarUrl = MApplication.userInfo["avatar"].toString()
        avatarUrl.let { ImageUtils.load(context,it,avatar, 10) }
    }

    fun setTimestamp(emMessage:EMMessage,isshowTimestamp:Boolean){
        if (isshowTimestamp){
            timestamp.visibility = View.VISIBLE
            // msgTime is in milliseconds, which matches what Date expects.
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        }else{
            timestamp.visibility=View.GONE
        }
    }

    init {
        View.inflate(context, R.layout.view_send_message_text, this)
    }


}
