/*
 * Shows one outgoing custom chat message as a shared-profile card. The constructor inflates the
 * layout into this RelativeLayout. bindMessage then fills the timestamp, the card content and the
 * send-status icon from one EMMessage. No fields are kept and every method looks its views up by
 * id, so any update method can be called again on its own.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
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
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import org.jetbrains.anko.startActivity

import unnamed.ViewIds

class SendMessageShareMoyouView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_send_message_share_moyou, this)
    }

    /**
     * The three steps write to separate views, so their order does not change the result.
     */
    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        updateTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
        updateSendStatus(emMessage)
    }

    /**
     * 发送消息状态
     */
    fun updateSendStatus(emMessage: EMMessage) {
        // Every branch sets visibility, so calling this again after a status change leaves no icon
        // from the previous state.
        when (emMessage.status()) {
            EMMessage.Status.INPROGRESS -> {
                //设置图标为进度图标，需开始动画
                findViewById<ImageView>(ViewIds.sendMessageProgress).visibility = View.VISIBLE
                // The cast below needs this resource to be an AnimationDrawable; any other
                // drawable throws ClassCastException.
                findViewById<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.send_message_progress)
                (findViewById<ImageView>(ViewIds.sendMessageProgress).drawable as AnimationDrawable).start()
            }
            EMMessage.Status.SUCCESS -> {
                //发送成功，切换到不显示图标状态
                findViewById<ImageView>(ViewIds.sendMessageProgress).visibility = View.GONE
            }
            EMMessage.Status.FAIL -> {
                //设置为错误图标，无需动画
                findViewById<ImageView>(ViewIds.sendMessageProgress).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.msg_error)
            }
            else -> {
                //其他状态同样显示错误图标
                findViewById<ImageView>(ViewIds.sendMessageProgress).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.msg_error)
            }
        }
    }

    fun bindContent(emMessage: EMMessage){
        // Only a custom body is accepted; any other body type throws ClassCastException here.
        val msgBody = emMessage.body as EMCustomMessageBody
        val param = msgBody.params
        // A missing share_title is concatenated as the text null; with share_title X the title
        // reads 这个“X”摩友很有趣，快来看看吧.
        findViewById<TextView>(ViewIds.tv_share_title).text = "这个“" + param["share_title"] + "”摩友很有趣，快来看看吧"

        findViewById<TextView>(ViewIds.tv_name).text = param["share_title"]
        findViewById<TextView>(ViewIds.tv_showcar).text = param["show_car"]
        ImageUtils.load(context,param["share_image"].toString(),findViewById<ImageView>(ViewIds.iv_share_image),10)
        ImageUtils.load(context,MApplication.userInfo["avatar"].toString(),findViewById<ImageView>(ViewIds.avatar),10)
        findViewById<ConstraintLayout>(ViewIds.customview_share_moyou).setOnClickListener {
            // The id param is parsed with toInt() into an Int extra. A missing key fails on !! and
            // non-digits throw NumberFormatException, both only when the card is clicked.
            context.startActivity<PersonalInfoActivity>("id" to param["id"]!!.toInt())
        }
    }

    /**
     * Date reads msgTime as epoch milliseconds; when hidden, only visibility changes and the old
     * text stays.
     */
    fun updateTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            findViewById<TextView>(ViewIds.timestamp).apply {
                visibility = View.VISIBLE
            }.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else {
            findViewById<TextView>(ViewIds.timestamp).apply {
                visibility = View.GONE
            }
        }
    }
}
