/*
 * Inflates its layout once; bindMessage then fills the row in three steps: timestamp visibility,
 * share content from the custom body's params, and the send-status icon. The params supply
 * share_title, share_image and id, while the avatar shown is the current user's from
 * MApplication.userInfo. updateSendStatus can also be called on its own to refresh only the icon
 * when the message status changes.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.CarFriendInfoActivity
import com.brivolor.android.modao.util.ImageUtils

import java.util.Date

import org.jetbrains.anko.startActivity

import unnamed.ViewIds

/**
 * Chat row for a sent message that shares a car-friend circle, the sending side of ReceiveMessageShareCarCircleView.
 */
class SendMessageShareCarCircleView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        // Inflating into this row makes the layout's views its children, so the findViewById calls
        // below find them.
        View.inflate(context, R.layout.view_send_message_share_carcircle, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        updateTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
        updateSendStatus(emMessage)
    }

    /**
     * 发送消息状态
     */
    fun updateSendStatus(emMessage: EMMessage) {
        val progress = findViewById<ImageView>(ViewIds.sendMessageProgress)
        // In progress shows a running animation, success hides the icon, and any other status
        // shows the error image.
        when (emMessage.status()) {
            EMMessage.Status.INPROGRESS -> {
                progress.visibility = View.VISIBLE
                // The drawable must be an AnimationDrawable for the cast and start that follow.
                progress.setImageResource(R.drawable.send_message_progress)
                (progress.drawable as AnimationDrawable).start()
            }
            EMMessage.Status.SUCCESS -> progress.visibility = View.GONE
            else -> {
                progress.visibility = View.VISIBLE
                progress.setImageResource(R.drawable.msg_error)
            }
        }
    }

    fun bindContent(emMessage: EMMessage) {
        // The body is cast to EMCustomMessageBody, so only custom messages can be bound here.
        val param = (emMessage.body as EMCustomMessageBody).params
        // The shared title is placed inside a fixed invitation sentence, between Chinese quotation
        // marks.
        findViewById<TextView>(ViewIds.tv_share_title).text = "这个“" + param["share_title"] + "”圈子太活跃了吧，赶快来加入"
        findViewById<ConstraintLayout>(ViewIds.customview_share_carcircle).setOnClickListener {
            // The circle screen opens only when id is present and its text is non-empty; it is
            // sent as an Int extra named id, so the text must be numeric.
            if (param.containsKey("id") && param["id"].toString().length > 0) {
                context.startActivity<CarFriendInfoActivity>("id" to param["id"]!!.toInt())
            } else {
                Toast.makeText(context, "数据错误，无法打开圈子", Toast.LENGTH_SHORT).show()
            }
        }
        // Both images get a 10dp corner radius; ImageUtils fetches http addresses in the
        // background and reads anything else as a local file.
        ImageUtils.load(context, param["share_image"].toString(), findViewById<ImageView>(ViewIds.iv_share_image), 10)
        ImageUtils.load(context, MApplication.userInfo["avatar"].toString(), findViewById<ImageView>(ViewIds.avatar), 10)
    }

    fun updateTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        val timestamp = findViewById<TextView>(ViewIds.timestamp)
        // A hidden timestamp uses GONE, so it takes no space in the row.
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            // msgTime is in milliseconds, which is what the Date constructor expects.
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else timestamp.visibility = View.GONE
    }
}
