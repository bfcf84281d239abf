/*
 * Renders an outgoing image message, showing its remote picture, the avatar from
 * MApplication.userInfo, an optional time label and a send-status indicator. The layout is
 * inflated in init. bind then fills the timestamp, the image and the status in that order.
 * updateStatus can be called alone when only the send state changes. Tapping the image opens
 * ShowPhotoActivity on that picture.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.ShowPhotoActivity
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import kotlinx.android.synthetic.main.view_send_message_image.view.*
import org.jetbrains.anko.startActivity

class SendMessageImageView constructor(
    context: Context?,
    attrs: AttributeSet? = null):RelativeLayout(context, attrs) {



    fun bind(emMessage:EMMessage,isshowTimestamp:Boolean){
        setTimestamp(emMessage,isshowTimestamp)
        bindImage(emMessage)
        updateStatus(emMessage)

    }

    /**
     * Shows a progress animation while in progress, hides the indicator on success, and shows the
     * error icon for failure and any other status.
     */
    fun updateStatus(emMessage:EMMessage){
        when(emMessage.status()){
            EMMessage.Status.INPROGRESS->{
                sendMessageProgress.visibility = View.VISIBLE
                sendMessageProgress.setImageResource(R.drawable.send_message_progress)
                // This works only while send_message_progress is an animation drawable, otherwise
                // the cast throws.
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

    fun bindImage(emMessage:EMMessage){

        // The cast throws ClassCastException for any non-image body, so callers must route only
        // image messages to this view.
        val msgBody = emMessage.body as EMImageMessageBody

        ImageUtils.load(context, msgBody.remoteUrl, iv_image)

        // The listener is replaced on every bind, so a reused view opens the picture of the
        // message it currently shows.
        lin_image.setOnClickListener {
            // The viewer gets a one-element list and position 0, so it shows only this message's
            // image.
            context.startActivity<ShowPhotoActivity>("urls" to mutableListOf(msgBody.remoteUrl),"position" to 0)
        }

        val avatarUrl = MApplication.userInfo["avatar"].toString()
        avatarUrl.let { ImageUtils.load(context,it,avatar, 10) }
    }

    fun setTimestamp(emMessage:EMMessage,isshowTimestamp:Boolean){
        if (isshowTimestamp){
            timestamp.visibility = View.VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        }else{
            timestamp.visibility=View.GONE
        }
    }

    init {
        View.inflate(context, R.layout.view_send_message_image, this)
    }


}
