/*
 * Binds one member row from a map and turns its taps into navigation or a listener callback.
 * bindItem fills the title visibility, name, car text, avatar and sex icon. It then attaches
 * debounced click handlers to three children. Each handler captures this bind's map and position,
 * so binding again replaces them.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.view_organization_manage.view.*

import org.jetbrains.anko.startActivity

import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener

class OrganizationManageView : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_organization_manage, this)
    }

    fun bindItem(itemView: Map<String, Any?>, position: Int, listener: AddressPickerListener?) {
        // String.toBoolean() is true only for a case-insensitive "true", so null or any other text
        // hides the title.
        if (itemView["isshow"].toString().toBoolean()) {
            tv_title.visibility = View.VISIBLE
        } else {
            tv_title.visibility = View.GONE
        }
        tv_name.text = itemView["name"].toString()
        tv_car.text = Common.getShowCar(itemView["show_car"].toString())
        ImageUtils.load(context, itemView["avator"].toString(), iv_head, 5)
        // Only sex "2" picks the nv drawable; every other value, including a missing one, falls
        // back to nan.
        if (itemView["sex"].toString() == "2") {
            iv_sex.setImageDrawable(context.getDrawable(R.drawable.nv))
        } else {
            iv_sex.setImageDrawable(context.getDrawable(R.drawable.nan))
        }
        tv_tips.text = itemView["tips"].toString()

        iv_sixin.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                context.startActivity<ChatActivity>(
                    "username" to itemView["id"].toString(), "isGroup" to false
                )
            }
        })

        tv_tips.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The row's bound position is passed back to the listener; this view does nothing
                // else on the tap.
                listener?.onPositionChanged(position)
            }
        })

        iv_head.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The id is passed as an Int, and toInt() throws NumberFormatException when the id
                // is missing or not numeric.
                context.startActivity<PersonalInfoActivity>(
                    "id" to itemView["id"].toString().toInt()
                )
            }
        })
    }
}
