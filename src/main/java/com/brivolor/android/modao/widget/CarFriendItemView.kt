/*
 * Renders one circle row with name, member count, a created badge and an image, and navigates by
 * the item's id. Status decides whether the right-hand icon opens CreateCarFriendActivity or
 * CarFriendInfoActivity. Tapping the row body opens CarFriendInfoActivity in both cases.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.CarFriendInfoActivity
import com.brivolor.android.modao.ui.activity.CreateCarFriendActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_carfriend_item.view.*
import org.jetbrains.anko.startActivity
import unnamed.CarFriendItem

class CarFriendItemView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_carfriend_item, this)
    }

    fun bindItem(itemview: CarFriendItem, status: Int) {
        tv_name.text = itemview.name
        // The member count is appended to the label prefix, so a member value of 12 shows as 圈友12.
        tv_number.text = "圈友" + itemview.member
        // Only iscreated == 1 shows the created badge; any other value hides it.
        if (itemview.iscreated == 1) {
            lin_created.visibility = View.VISIBLE
        } else {
            lin_created.visibility = View.GONE
        }
        val context = context
        ImageUtils.load(context, itemview.img, image, 5)
        // Icon and listeners are set again on every bind, so a reused row never keeps the previous
        // item's id or target screen.
        if (status == 1) {
            iv_right.setImageDrawable(context.getDrawable(R.drawable.bianj))
            iv_right.setOnClickListener {
                context.startActivity<CreateCarFriendActivity>(
                    "id" to itemview.id
                )
            }
        } else {
            iv_right.setImageDrawable(context.getDrawable(R.drawable.you))
            iv_right.setOnClickListener {
                context.startActivity<CarFriendInfoActivity>("id" to itemview.id)
            }
        }
        lin_main.setOnClickListener {
            context.startActivity<CarFriendInfoActivity>("id" to itemview.id)
        }
    }
}
