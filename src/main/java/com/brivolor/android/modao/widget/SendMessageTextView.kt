/*
 * Shows one outgoing text chat message with an avatar and a send-status icon. After the
 * constructor inflates the layout, bindMessage sets the timestamp, the text with SmileUtils spans
 * and the status icon from one EMMessage. A long press on the text copies it to the clipboard.
 * Views are looked up by id on every call, so no state is kept between binds.
 */
package com.brivolor.android.modao.widget

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.SmileUtils

import java.util.Date

import org.jetbrains.anko.toast

import unnamed.ViewIds

class SendMessageTextView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_send_message_text, this)
    }

    /**
     * Each step writes to its own views, so the three calls can run in any order.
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
        when (emMessage.status()) {
            EMMessage.Status.INPROGRESS -> {
                //设置图标为进度图标，需开始动画
                findViewById<ImageView>(ViewIds.sendMessageProgress).visibility = View.VISIBLE
                // The AnimationDrawable cast below needs this resource to be an animation
                // drawable, or it throws ClassCastException.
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

    fun bindContent(emMessage: EMMessage) {
        // Only text bodies are accepted; any other body type throws ClassCastException.
        val msgBody = emMessage.body as EMTextMessageBody
        // The result is set with BufferType.SPANNABLE so the text view keeps the spans that
        // SmileUtils.getSmiledText returns.
        val span = SmileUtils.getSmiledText(context, msgBody.message)
        //显示文字
        findViewById<TextView>(ViewIds.tv_message).setText(span, TextView.BufferType.SPANNABLE)
        ImageUtils.load(context,MApplication.userInfo["avatar"].toString(),findViewById<ImageView>(ViewIds.avatar),10)
        findViewById<TextView>(ViewIds.tv_message).setOnLongClickListener {
            //长按发送的文本复制内容到剪切板
            val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // trim() drops leading and trailing whitespace from the shown text, so " hi " is
            // copied as hi.
            cmb.text = findViewById<TextView>(ViewIds.tv_message).text.trim()
            context.toast("复制成功")
            // Returning true consumes the long press, so no other long-click handling follows.
            true
        }
    }
    fun updateTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        // Date reads msgTime as epoch milliseconds; the hidden branch only changes visibility.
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
