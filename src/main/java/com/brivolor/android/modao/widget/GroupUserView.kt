/*
 * Shows one group member's name and avatar, and opens that member's PersonalInfoActivity when the
 * row is tapped.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_group_user_item.view.*
import org.jetbrains.anko.startActivity

class GroupUserView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_group_user_item, this)
    }

    fun bindItem(itemView: Map<String, Any>) {
        tv_name.text=itemView["name"].toString()
        ImageUtils.load(context,itemView["avatar"].toString(),iv_head,10)
        rl_main.setOnClickListener {
            // The id is converted to Int only on tap, so a missing or non-numeric "id" throws
            // NumberFormatException then, not during binding.
            context.startActivity<PersonalInfoActivity>(Pair("id",itemView["id"].toString().toInt()))
        }
    }
}
