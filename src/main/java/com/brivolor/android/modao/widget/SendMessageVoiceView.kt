/*
 * Renders one outgoing voice chat message as a bubble row. It follows the same order as the video
 * bubble: timestamp, then content and avatar, then send status. The content shows the clip's
 * duration. A tap hands playback to the optional AddressPickerListener. The body is cast to
 * EMVoiceMessageBody, so the message must be a voice message.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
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
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import org.jetbrains.anko.find

import unnamed.AddressPickerListener
import unnamed.ViewIds

class SendMessageVoiceView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_send_message_voice, this)
    }

    /**
     * The listener may be null. In that case the bubble still renders, but tapping it does
     * nothing.
     */
    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean, listener: AddressPickerListener?) {
        this.updateTimestamp(emMessage, isshowTimestamp)
        this.bindVoiceContent(emMessage, listener)
        this.updateSendStatus(emMessage)
    }

    fun updateSendStatus(emMessage: EMMessage) {
        // INPROGRESS starts the animated progress image, SUCCESS hides the indicator, and FAIL and
        // any other status show the error icon.
        when(emMessage.status()) {
            EMMessage.Status.INPROGRESS -> find<ImageView>(ViewIds.sendMessageProgress).apply {
                visibility = View.VISIBLE
                find<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.send_message_progress)
                // setImageResource has to run first because this reads the drawable that was just
                // set. It must be an AnimationDrawable, and it only animates once start is called.
                val ad = (find<ImageView>(ViewIds.sendMessageProgress).drawable) as AnimationDrawable
                ad.start()
            }
            EMMessage.Status.FAIL -> find<ImageView>(ViewIds.sendMessageProgress).apply {
                visibility = View.VISIBLE
                find<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.msg_error)
            }
            EMMessage.Status.SUCCESS -> find<ImageView>(ViewIds.sendMessageProgress).apply {
                visibility = View.GONE
            }
            else -> find<ImageView>(ViewIds.sendMessageProgress).apply {
                visibility = View.VISIBLE
                find<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.msg_error)
            }
        }
    }

    fun bindVoiceContent(emMessage: EMMessage, listener: AddressPickerListener?) {
        val msgBody = emMessage.body as EMVoiceMessageBody
        // The body's length is turned into a string and put into the voice_time format. For
        // example, a length of 5 puts "5" into that string.
        find<TextView>(ViewIds.tv_voice).text = String.format(context.getString(R.string.voice_time), msgBody.length.toString())
        // For a sent message the unread marker stays INVISIBLE. Unlike GONE, this keeps its space
        // in the layout.
        find<ImageView>(ViewIds.iv_unread_voice).visibility = View.INVISIBLE
        find<LinearLayout>(ViewIds.lin_voice).setOnClickListener {
            // Playback is passed to the listener along with the message and the iv_voice and
            // iv_unread_voice views. The views are looked up when the tap happens.
            listener?.playVoiceMessage(emMessage, find<ImageView>(ViewIds.iv_voice), find<ImageView>(ViewIds.iv_unread_voice))
        }

        // The avatar is read from the app-wide MApplication.userInfo, not from the message, so it
        // is the same for every bubble of this type.
        val avatar = MApplication.userInfo.get("avatar").toString()
        ImageUtils.load(context, avatar, find<ImageView>(ViewIds.avatar), 10)
    }

    fun updateTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        // Each branch sets visibility explicitly, so a reused view never keeps an earlier
        // message's header. The time shown is msgTime in milliseconds, wrapped in a Date.
        if (isshowTimestamp) {
            find<TextView>(ViewIds.timestamp).apply {
                visibility = View.VISIBLE
                text = DateUtils.getTimestampString(Date(emMessage.msgTime))
            }
        } else {
            find<TextView>(ViewIds.timestamp).apply {
                visibility = View.GONE
            }
        }
    }
}
