/*
 * Renders an outgoing location message, showing its address text, the avatar from
 * MApplication.userInfo, an optional time label and a send-status indicator. The layout is
 * inflated in init. bind then fills the timestamp, the location and the status. Tapping the
 * location builds a destination map from the message body plus the device's current position and
 * passes it to NaviSearchActivity. updateStatus can be called alone to refresh the indicator after
 * the send state changes.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.NaviSearchActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import java.io.Serializable
import java.util.Date

import kotlinx.android.synthetic.main.view_send_message_location.view.*

class SendMessageLocationView constructor(
    context: Context?,
    attrs: AttributeSet? = null):RelativeLayout(context, attrs) {



    fun bind(emMessage:EMMessage,isshowTimestamp:Boolean){
        setTimestamp(emMessage,isshowTimestamp)
        bindLocation(emMessage)
        updateStatus(emMessage)
    }

    fun updateStatus(emMessage:EMMessage){
        when(emMessage.status()){
            EMMessage.Status.INPROGRESS->{
                sendMessageProgress.visibility = View.VISIBLE
                sendMessageProgress.setImageResource(R.drawable.send_message_progress)
                // The cast needs send_message_progress to be an animation drawable, and starting
                // it here restarts the animation on every rebind.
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

    fun bindLocation(emMessage:EMMessage){
        // The cast throws for any non-location body, so only location messages may be bound here.
        val msgBody = emMessage.body as EMLocationMessageBody
        tv_location.text = msgBody.address
        // The listener is reassigned on each bind, so a recycled view navigates to the location of
        // its current message.
        lin_location.setOnClickListener {
            // The map gives NaviSearchActivity its destination. Address and coordinates come from
            // the message, city and province are empty strings, and status is the string "0".
            val amap = mutableMapOf<String,Any>()
            amap.set("address",msgBody.address)
            amap.set("city","")
            amap.set("province","")
            amap.set("status","0")
            amap.set("latitude",msgBody.latitude)
            amap.set("longitude",msgBody.longitude)
            // Common.getLocation is read when the tap happens, so the origin reflects where the
            // device is at tap time, not at bind time.
            amap.set("origin", Common.getLocation(context))

            val intent=Intent(context,NaviSearchActivity::class.java)
            // The Serializable cast picks the serializable overload of putExtra. mutableMapOf
            // yields a LinkedHashMap, but every value in it must also be serializable for the
            // extra to be written.
            intent.putExtra("map", amap as Serializable)
            context.startActivity(intent)
        }

        val avatarUrl = MApplication.userInfo["avatar"].toString()
        avatarUrl.let { ImageUtils.load(context,it,avatar, 10) }
    }

    fun setTimestamp(emMessage:EMMessage,isshowTimestamp:Boolean){
        if (isshowTimestamp){
            timestamp.visibility = View.VISIBLE
            // msgTime is in milliseconds, the unit Date takes. The formatting is left to the SDK's
            // DateUtils.
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        }else{
            timestamp.visibility=View.GONE
        }
    }

    init {
        View.inflate(context, R.layout.view_send_message_location, this)
    }




}
