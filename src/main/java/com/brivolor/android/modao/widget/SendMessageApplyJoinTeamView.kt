/*
 * Renders a sent chat message whose Hyphenate custom body is a request to join a trip. The row has
 * an optional timestamp, text lines for the trip title, meeting place, meeting time and
 * destination, the current user's avatar, and a send-status indicator. bind always runs timestamp,
 * body and status in that order. updateSendStatus can be called alone to refresh the indicator
 * after the message status changes. Every child lookup goes through findCachedView, which keeps
 * each view it finds.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.ImageUtils
import unnamed.ViewIds
import java.util.Date
import java.util.HashMap

class SendMessageApplyJoinTeamView constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Lazily created by findCachedView; keys are view ids and values are the children found.
     */
    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_send_message_join_team, this)

    }

    /**
     * isshowTimestamp comes from the caller, so grouping of timestamps across messages is decided
     * outside this view.
     */
    fun bind(emMessage: EMMessage, isshowTimestamp: Boolean) {

        bindTimestamp(emMessage,isshowTimestamp)

        bindCustomBody(emMessage)

        updateSendStatus(emMessage)

    }

    /**
     * INPROGRESS shows and starts the progress animation, and SUCCESS hides the indicator. FAIL
     * and any unlisted status both show the error image, so an unexpected status is never left
     * blank.
     */
    fun updateSendStatus(emMessage: EMMessage){
        when(emMessage.status()){
            EMMessage.Status.INPROGRESS -> {
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.visibility = View.VISIBLE
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.setImageResource(R.drawable.send_message_progress)
                // The cast requires the send_message_progress resource to be an animation-list.
                // Without the start() call, only its first frame is shown.
                val anim: AnimationDrawable =
                    (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.getDrawable() as AnimationDrawable
                anim.start()
            } EMMessage.Status.SUCCESS -> {
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.visibility = View.GONE
            } EMMessage.Status.FAIL ->{
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.visibility = View.VISIBLE
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.setImageResource(R.drawable.msg_error)
            } else -> {
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.visibility = View.VISIBLE
                (findCachedView(ViewIds.sendMessageProgress) as ImageView?)!!.setImageResource(R.drawable.msg_error)
            }
        }
    }

    /**
     * Fails with a cast error unless the body is an EMCustomMessageBody. Only "title" feeds the
     * heading, unlike the agree view, which also uses "uname". A missing key appears as the text
     * "null". For example, title "B" yields the fixed apply phrase around B.
     */
    fun bindCustomBody(emMessage: EMMessage){
        val msgBody = emMessage.getBody() as EMCustomMessageBody
        val param = msgBody.params
        (findCachedView(ViewIds.tv_join_team_title) as TextView?)!!.text = "我正在申请加入“"+param.get("title")+"”行程"
        (findCachedView(ViewIds.tv_join_team_jhdd) as TextView?)!!.text = "集合地点:"+param.get("muster_show")
        (findCachedView(ViewIds.tv_join_team_jhsj) as TextView?)!!.text = "集合时间:"+param.get("muster_at")
        (findCachedView(ViewIds.tv_join_team_mdd) as TextView?)!!.text = "目的地:"+param.get("finish_show")
        // The avatar URL comes from MApplication.userInfo under "avatar", not from the
        // message itself.
        val s = MApplication.userInfo.get("avatar").toString()
        val imageUrl: String = s
        // The avatar view must exist in the layout, because the cast to ImageView has no null
        // check.
        val imageView: ImageView = findCachedView(ViewIds.avatar) as ImageView
        ImageUtils.load(context, imageUrl, imageView, 10)
    }

    /**
     * GONE, rather than INVISIBLE, removes the timestamp from the layout. The text is only set
     * when the timestamp is shown, using DateUtils on msgTime.
     */
    fun bindTimestamp(emMessage: EMMessage, isshowTimestamp: Boolean){
        if(isshowTimestamp){
            (findCachedView(ViewIds.timestamp) as TextView?)!!.visibility = View.VISIBLE
            (findCachedView(ViewIds.timestamp) as TextView?)!!.text = DateUtils.getTimestampString(Date(emMessage.msgTime))
        }else{
            (findCachedView(ViewIds.timestamp) as TextView?)!!.visibility = View.GONE
        }
    }

    /**
     * Looks in the cache first, then falls back to findViewById and caches the result. An id whose
     * view was not found is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {viewCache = HashMap<Int, View?>()}
        var view: View? = viewCache!![id]
        return if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
            view
        } else {
            view
        }
    }

}
