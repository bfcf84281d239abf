/*
 * Renders one outgoing video chat message as a bubble row. The view inflates its own layout when
 * it is built, and bindMessage fills it in three steps: the timestamp header, then the thumbnail
 * with its tap action and the avatar, then the send-status indicator. Each update method looks up
 * its child views by id on every call, so updateSendStatus can also be called alone when only the
 * message status changes. The body is cast to EMVideoMessageBody, so the message must be a video
 * message.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.custom.CustomImageView
import com.brivolor.android.modao.custom.CustomRelativeLayout
import com.brivolor.android.modao.ui.activity.ShowVideoActivity
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp

import java.util.Date

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

import unnamed.ViewIds

class SendMessageVideoView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Inflating with this as the root makes the layout's views children of this view, which
        // every find call below relies on.
        View.inflate(context, R.layout.view_send_message_video, this)
    }

    fun bindMessage(emMessage: EMMessage, isshowTimestamp: Boolean) {
        this.updateTimestamp(emMessage, isshowTimestamp)
        this.bindVideoContent(emMessage)
        this.updateSendStatus(emMessage)
    }

    fun updateSendStatus(emMessage: EMMessage) {
        // INPROGRESS shows the animated progress image, SUCCESS hides the indicator, and FAIL and
        // every other status show the error icon.
        when(emMessage.status()) {
            EMMessage.Status.INPROGRESS -> find<ImageView>(ViewIds.sendMessageProgress).apply {
                visibility = View.VISIBLE
                find<ImageView>(ViewIds.sendMessageProgress).setImageResource(R.drawable.send_message_progress)
                // This reads the drawable that was just set, so it must come after
                // setImageResource. The cast requires send_message_progress to be an
                // AnimationDrawable, and start is needed for its frames to play.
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

    fun bindVideoContent(emMessage: EMMessage) {
        val msgBody = emMessage.body as EMVideoMessageBody
        val snapUrl = msgBody.thumbnailUrl
        ImageUtils.load(context, snapUrl, find<CustomImageView>(ViewIds.iv_video))

        // The listener is set again on every bind, so a reused view opens the URL of the message
        // it currently shows.
        find<CustomRelativeLayout>(ViewIds.rl_video).setOnClickListener {
            context.startActivity<ShowVideoActivity>("url" to msgBody.remoteUrl)
        }

        // Queues the remote video for preloading, with a value from Timestamp.getRandom() and the
        // tag "video". This happens on every bind.
        MApplication.mPreloadManager.addPreloadTask(msgBody.remoteUrl, Timestamp.getRandom(), "video")

        // The avatar comes from MApplication.userInfo, not from the message, so every bubble of
        // this type shows the same avatar.
        val avatar = MApplication.userInfo.get("avatar").toString()
        ImageUtils.load(context, avatar, find<ImageView>(ViewIds.avatar), 10)
    }

    fun updateTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        // Both branches set visibility, so a reused view never keeps its earlier header state.
        // GONE frees the header's space.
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
