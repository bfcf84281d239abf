/*
 * Binds one UserItem to a follow-list row: name, car, gender icon, avatar, the follow button text
 * and the message icon. Tapping the row opens PersonalInfoActivity with the item id, and the
 * message icon opens ChatActivity. The follow button hands the change to
 * ContentView2.setItemStatus with the row position. The row's display changes only when bind runs
 * again.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.view_follow_item.view.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.UserItem

class FollowItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_follow_item, this)
    }

    fun bind(itemview: UserItem, position: Int, listener: ContentView2?) {
        tv_user.text = itemview.username
        tv_car.text = itemview.carname
        // A status of 0 shows the follow label and hides the message icon; any other status shows
        // the unfollow label and the message icon.
        if (itemview.status == 0) {
            tv_follow.text = "+关注"
            im_message.visibility = View.GONE
        } else {
            tv_follow.text = "取消关注"
            im_message.visibility = View.VISIBLE
        }
        // Only sex 2 picks the nv drawable; every other value, including 0, falls back to nan.
        if (itemview.sex == 2) {
            iv_sex.setImageResource(R.drawable.nv)
        } else {
            iv_sex.setImageResource(R.drawable.nan)
        }

        ImageUtils.load(context, itemview.img, iv_head, 10)
        // The listener captures this item and position at bind time, so a recycled row must be
        // rebound to act on the right entry.
        tv_follow.setOnClickListener(FollowClickListener(itemview, listener, position)) //添加点击事件

        lin_main.setOnClickListener { //项目点击事件，进入个人主页
            context.startActivity<PersonalInfoActivity>(Pair("id", itemview.id))
        }

        im_message.setOnClickListener { //项目点击事件，进入聊天
            // The numeric id is sent as a string under the username key, with isGroup set to
            // false.
            context.startActivity<ChatActivity>(Pair("username", itemview.id.toString()), Pair("isGroup", false))
        }
    }
}

class FollowClickListener(
        val itemview: UserItem,
        val listener: ContentView2?,
        val position: Int
) : View.OnClickListener {
    /**
     * Requests true when status is 0 and false otherwise; it never changes itemview.status itself,
     * and nothing happens when the listener is null.
     */
    override fun onClick(v: View?) {
        if (itemview.status == 0) {
            listener?.setItemStatus(position, itemview.id.toString(), true)
        } else {
            listener?.setItemStatus(position, itemview.id.toString(), false)
        }
    }
}
