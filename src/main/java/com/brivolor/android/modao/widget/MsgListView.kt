/*
 * Renders one conversation as a list row: it inflates its layout once, then bind fills name,
 * avatar, last-message time and text and an unread badge from an EMConversation. Name and avatar
 * come from the MApplication.chatUsers cache, keyed by conversation id. Clicking the row opens
 * ChatActivity, and a button inside hands the conversation to the optional listener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hyphenate.chat.EMConversation
import com.hyphenate.util.DateUtils
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.SmileUtils
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.ViewIds
import java.util.Date

class MsgListView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_msglist_item, this)

    }
    /**
     * Every view is written on each call, including the empty text or GONE in the else branches,
     * so a reused row keeps nothing from a conversation bound before.
     */
    fun bind(emConversation: EMConversation,listener: AddressPickerListener?){
        // Group and single chats take the same steps; a cache miss shows the raw conversation id
        // and loads an empty image url.
        if(emConversation.isGroup()){
            if(MApplication.chatUsers.containsKey(emConversation.conversationId())){
                // The !! calls rest on the containsKey check just above.
                findViewById<TextView>(ViewIds.tv_name).text=MApplication.chatUsers[emConversation.conversationId()]!!.name
                ImageUtils.load(context,MApplication.chatUsers[emConversation.conversationId()]!!.image,findViewById<ImageView>(ViewIds.iv_head),5)
            }else{
                findViewById<TextView>(ViewIds.tv_name).text=emConversation.conversationId()
                ImageUtils.load(context,"",findViewById<ImageView>(ViewIds.iv_head),5)
            }
        }else {
            if (MApplication.chatUsers.containsKey(emConversation.conversationId())) {
                findViewById<TextView>(ViewIds.tv_name).text = MApplication.chatUsers[emConversation.conversationId()]!!.name
                ImageUtils.load(context, MApplication.chatUsers[emConversation.conversationId()]!!.image, findViewById<ImageView>(ViewIds.iv_head), 5)
            } else {
                findViewById<TextView>(ViewIds.tv_name).text = emConversation.conversationId()
                ImageUtils.load(context, "", findViewById<ImageView>(ViewIds.iv_head), 5)
            }
        }
        //获取最新一条消息的时间
        if(emConversation.lastMessage!=null){
            // Date reads msgTime as epoch milliseconds before DateUtils formats it.
            val timestr=DateUtils.getTimestampString(Date(emConversation.lastMessage.msgTime))
            findViewById<TextView>(ViewIds.tv_time).text=timestr
        }else{
            findViewById<TextView>(ViewIds.tv_time).text=""
        }
        //显示与此用户的会话内容
        if(emConversation.lastMessage!=null){
            findViewById<TextView>(ViewIds.tv_text).text = SmileUtils.getSmiledText(context,Common.getMessageDigest(emConversation.lastMessage, context))
        }else{
            findViewById<TextView>(ViewIds.tv_text).text=""
        }
        //获取此会话的未读消息数目
        val count=emConversation.unreadMsgCount
        // Only a positive count shows the badge, for example 3 unread gives "3"; zero hides it
        // with GONE so it takes no space.
        if(count>0){
            findViewById<TextView>(ViewIds.tv_count).text = count.toString()
            findViewById<TextView>(ViewIds.tv_count).visibility=VISIBLE
        }else{
            findViewById<TextView>(ViewIds.tv_count).visibility=GONE
        }
        // The row opens ChatActivity with the conversation id under the extra key username and the
        // group flag under isGroup.
        findViewById<LinearLayout>(ViewIds.lin_main).setOnClickListener{
            context.startActivity<ChatActivity>("username" to emConversation.conversationId(),"isGroup" to emConversation.isGroup())
        }
        findViewById<Button>(ViewIds.btck).setOnClickListener (ConversationClickListener(listener,emConversation))

    }
}
