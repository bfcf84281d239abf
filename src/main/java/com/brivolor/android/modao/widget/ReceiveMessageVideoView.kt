/*
 * Binds one received video message into a left-side chat bubble inflated from
 * view_receive_message_video. Callers use bind, which runs bindTimestamp before bindContent. Both
 * find child views through getCachedView, which fills viewCache lazily. bindContent loads the
 * thumbnail and queues the remote video URL with MApplication.mPreloadManager. It also opens
 * ShowVideoActivity on tap and takes the avatar from the sender in group chats and chat rooms, or
 * from the conversation id otherwise.
 */
package com.brivolor.android.modao.widget

import android.content.Context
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
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.ShowVideoActivity
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import org.jetbrains.anko.startActivity
import unnamed.ViewIds
import java.util.Date
import java.util.HashMap

// 左侧 视频消息气泡
class ReceiveMessageVideoView : RelativeLayout {

    // 视图缓存器
    var viewCache: HashMap<Int, View?>? = null

    constructor(ctx: Context?, attrs: AttributeSet? = null) : super(ctx, attrs) {
        // Inflating with this as the root attaches the layout's views as children, so the ids
        // looked up later resolve inside this bubble.
        View.inflate(ctx, R.layout.view_receive_message_video, this)
    }

    fun bind(emMessage: EMMessage, isshowTimestamp: Boolean) {
        bindTimestamp(emMessage, isshowTimestamp)
        bindContent(emMessage)
    }

    fun bindContent(emMessage: EMMessage) {
        // The cast throws ClassCastException unless the message carries an EMVideoMessageBody, so
        // only video messages may be bound here.
        val msgBody = emMessage.getBody() as EMVideoMessageBody
        val context = context

        ImageUtils.load(context, msgBody.getThumbnailUrl(), getCachedView(ViewIds.iv_video) as CustomImageView)

        // The remote URL is queued for preload on each bind, whether or not the bubble is ever
        // tapped.
        MApplication.mPreloadManager.addPreloadTask(msgBody.getRemoteUrl(), Timestamp.getRandom(), "video")

        //点击播放视频
        val rl_video = getCachedView(ViewIds.rl_video) as CustomRelativeLayout
        // The lambda captures this message's body, and rebinding a reused view replaces the
        // listener, so a tap always plays the latest bound message.
        rl_video.setOnClickListener{context.startActivity<ShowVideoActivity>("url" to msgBody.getRemoteUrl())}

        if (emMessage.getChatType() === EMMessage.ChatType.GroupChat
                || emMessage.getChatType() === EMMessage.ChatType.ChatRoom) {
            //群聊聊天或聊天室
            if (MApplication.chatUsers.containsKey(emMessage.getFrom()))
                // A sender missing from MApplication.chatUsers gets an empty URL instead; the tap
                // handler converts the id with toInt, which throws NumberFormatException unless it
                // is a decimal integer string.
                ImageUtils.load(context, MApplication.chatUsers[emMessage.getFrom()]!!.image,
                        (getCachedView(ViewIds.avatar)) as ImageView, 10)
            else
                ImageUtils.load(context, "", (getCachedView(ViewIds.avatar)) as ImageView, 10)
            (getCachedView(ViewIds.avatar) as ImageView).setOnClickListener{context.startActivity<PersonalInfoActivity>("id" to (emMessage.getFrom()).toInt())}

        } else {
            //单聊
            if (MApplication.chatUsers.containsKey(emMessage.conversationId()))
                ImageUtils.load(context, MApplication.chatUsers[emMessage.conversationId()]!!.image, (getCachedView(ViewIds.avatar)) as ImageView, 10)
            else
                ImageUtils.load(context, "", (getCachedView(ViewIds.avatar)) as ImageView, 10)
            (getCachedView(ViewIds.avatar) as ImageView).setOnClickListener{context.startActivity<PersonalInfoActivity>("id" to (emMessage.conversationId()).toInt())}


        }
    }

    fun bindTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean) {
        if (isshowTimestamp) {
            (getCachedView(ViewIds.timestamp) as TextView).visibility = View.VISIBLE
            (getCachedView(ViewIds.timestamp) as TextView).text = DateUtils.getTimestampString(Date(emMessage.getMsgTime()))
        } else {
            (getCachedView(ViewIds.timestamp) as TextView) .visibility = View.GONE
        }
    }

    /**
     * The map is created on first use; a miss, or a stored null, falls through to findViewById and
     * stores the result, so a second lookup of the same id skips the view-tree search.
     */
    fun getCachedView(i: Int): View? = (viewCache ?: hashMapOf<Int, View?>().apply { viewCache = this })[i] ?: (findViewById<View>(i)).apply {viewCache!![i] = this }
}
