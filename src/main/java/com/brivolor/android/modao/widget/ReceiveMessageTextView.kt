/*
 * Renders one received plain-text chat message, with optional timestamp, sender avatar and message
 * text. The layout is inflated once in init, and bindMessage sets the timestamp before bindContent
 * fills the rest. The text goes through SmileUtils into spanned form, and the avatar comes from
 * the shared MApplication.conversationInfos map, keyed by sender in group chats and chat rooms and
 * by conversation id otherwise. Tapping the avatar opens PersonalInfoActivity, and a long press
 * copies the shown text to the clipboard and shows a short toast.
 */
package com.brivolor.android.modao.widget

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.SmileUtils
import kotlinx.android.synthetic.main.view_receive_message_text.view.*
import org.jetbrains.anko.startActivity
import java.util.Date

class ReceiveMessageTextView constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(
    context,
    attrs
) {
    init {
        // Must run before binding, since tv_message, avatar and timestamp are looked up in this
        // inflated layout.
        inflate(context, R.layout.view_receive_message_text, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        showTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {

        // The body must be EMTextMessageBody, otherwise the cast throws ClassCastException.
        val contentSpan = SmileUtils.getSmiledText(context, (emMessage.body as EMTextMessageBody).message)

        // BufferType.SPANNABLE keeps the spans from SmileUtils intact in the TextView.
        tv_message.setText(contentSpan, TextView.BufferType.SPANNABLE)

        // A group or chat-room conversation id names the group, so the sender is taken from
        // emMessage.from there, and from the conversation id in one-to-one chats.
        if (emMessage.chatType == EMMessage.ChatType.GroupChat || emMessage.chatType == EMMessage.ChatType.ChatRoom) {
            if (MApplication.conversationInfos.contains(emMessage.from)) {
                val userInfo = MApplication.conversationInfos[emMessage.from]
                ImageUtils.load(context, userInfo!!.image, avatar, 10)
            } else {
                ImageUtils.load(context, "", avatar, 10)
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.from.toInt())
            }
        } else {
            if (MApplication.conversationInfos.contains(emMessage.conversationId())) {
                val userInfo = MApplication.conversationInfos[emMessage.conversationId()]
                ImageUtils.load(context, userInfo!!.image, avatar, 10)
            } else {
                // An empty path is still loaded when no profile is cached, so a reused view does
                // not keep the previous avatar.
                ImageUtils.load(context, "", avatar, 10)
            }
            avatar.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to emMessage.conversationId().toInt())
            }
        }

        // Returning true consumes the long press, so no other click handling runs after the copy.
        tv_message.setOnLongClickListener {
            val cmb =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Copies the displayed text, spans included and with leading and trailing whitespace
            // trimmed, rather than the raw message body.
            cmb.setText(tv_message.text.trim())

            val toast = Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT)
            toast.show()
            true
        }
    }

    fun showTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            timestamp.visibility = View.VISIBLE
            timestamp.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        } else {
            // GONE collapses the timestamp's space when it is hidden.
            timestamp.visibility = View.GONE
        }
    }

}
