/*
 * Renders one user row with name, car text from Common.getShowCar, distance from NaviUtil, a sex
 * icon and an avatar. It sets an action label from the optional status field. Taps on the avatar,
 * the label and the message icon open the profile, call the listener with an id and a type flag,
 * or open a chat. Every lookup goes through findCachedView, which keeps findViewById results per
 * id in viewCache.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil
import org.jetbrains.anko.startActivity
import unnamed.ContentView2
import unnamed.ViewIds

class NaviFriendItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_navifriend_item, this)
    }

    fun bindData(data: Map<String, Any>, position: Int, listener: ContentView2?) {
        (findCachedView(ViewIds.tv_user) as TextView).text = data["name"].toString()
        (findCachedView(ViewIds.tv_car) as TextView).text = Common.getShowCar(data["show_car"].toString())
        (findCachedView(ViewIds.tv_address) as TextView).text = "距您" + NaviUtil.getDistanceLocation(context, data["position"].toString())
        // Without a status key the row gets the invitation label. Status 0, 1 and 2 each get their
        // own label, and any other integer gets the fallback label. toInt throws when the value is
        // not an integer string, and this includes a present null value, which becomes "null".
        if (data.containsKey("status")) {
            if (data["status"].toString().toInt() == 0) //未处理状态
            {
                (findCachedView(ViewIds.tv_follow) as TextView).text = "同意组队"
            } else if (data["status"].toString().toInt() == 1)//已同意
            {
                (findCachedView(ViewIds.tv_follow) as TextView).text = "已同意"
            } else if (data["status"].toString().toInt() == 2)//已拒绝
            {
                (findCachedView(ViewIds.tv_follow) as TextView).text = "已拒绝"
            } else {
                (findCachedView(ViewIds.tv_follow) as TextView).text = "已失效"
            }

        } else {
            (findCachedView(ViewIds.tv_follow) as TextView).text = "约车"
        }

        // A sex value of 2 selects one drawable and every other integer selects the other. toInt
        // throws if the key is missing.
        if (data["sex"].toString().toInt() == 2) //女
        {
            (findCachedView(ViewIds.iv_sex) as ImageView).setImageResource(R.drawable.nv)
        } else {
            (findCachedView(ViewIds.iv_sex) as ImageView).setImageResource(R.drawable.nan)
        }
        val avatar = data["avatar"].toString()
        ImageUtils.load(context,avatar,findCachedView(ViewIds.iv_head) as ImageView,22)
        (findCachedView(ViewIds.iv_head) as ImageView).setOnClickListener {
            // The profile screen needs id as an Int, so a non-numeric id throws here. The chat
            // screen below gets it as a string.
            context.startActivity<PersonalInfoActivity>("id" to data["id"].toString().toInt())
        }
        (findCachedView(ViewIds.tv_follow) as TextView).setOnClickListener {
            // The label is read at tap time. The no-status label sends id with "0", and the
            // status-0 label sends aid with "1". Every other label, and a null listener, makes the
            // tap do nothing.
            if ((findCachedView(ViewIds.tv_follow) as TextView).text == "约车") {
                if (listener != null)
                    listener.showPrompt(data["id"].toString(), "0")
            } else if ((findCachedView(ViewIds.tv_follow) as TextView).text == "同意组队") {
                if (listener != null)
                    listener.showPrompt(data["aid"].toString(), "1")
            }
        }

        //点击聊天
        (findCachedView(ViewIds.im_message) as ImageView).setOnClickListener {
            // The chat opens with the user id as the username and isGroup set to false.
            context.startActivity<ChatActivity>("username" to data["id"].toString(), "isGroup" to false)
        }
    }

    /**
     * A null lookup is stored but counts as a miss, so ids absent from the layout are searched
     * again on every call.
     */
    var viewCache = HashMap<Int, View?>()
    fun findCachedView(ids: Int): View? {
        var newView = viewCache[ids]
        if (newView == null) {
            newView = findViewById(ids)
            viewCache[ids] = newView
        }
        return newView
    }
}
