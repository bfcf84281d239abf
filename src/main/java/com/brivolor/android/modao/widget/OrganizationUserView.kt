/*
 * Inflates a user row and fills it from a map: an optional title header, the name, car text from
 * Common.getShowCar, the avatar and a sex icon. Two debounced click handlers open a chat with the
 * user or the user's profile, and both use the map's "id".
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

import kotlinx.android.synthetic.main.view_organization_user.view.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DebouncedClickListener

class OrganizationUserView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_organization_user, this)
    }

    fun bind(itemView: Map<String, Any?>, position: Int, listener: ContentView2?) {
        // String.toBoolean is true only for "true" in any case, so a missing key ("null") hides
        // the title.
        if (itemView["isshow"].toString().toBoolean()) {
            tv_title.visibility = View.VISIBLE
        } else {
            tv_title.visibility = View.GONE
        }
        tv_name.text = itemView["name"].toString()
        tv_car.text=Common.getShowCar(itemView["show_car"].toString())
        ImageUtils.load(context, itemView["avator"].toString(), iv_head, 5)
        // Only "2" selects the nv icon; any other value, even a missing one, gets nan.
        if (itemView["sex"].toString() == "2") {
            iv_sex.setImageDrawable(context.getDrawable(R.drawable.nv))
        } else {
            iv_sex.setImageDrawable(context.getDrawable(R.drawable.nan))
        }
        // Replaced on every bind and closing over this call's itemView, so a reused row always
        // opens the current user.
        iv_sixin.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The id is passed as the chat "username", with isGroup false.
                context.startActivity<ChatActivity>(
                    "username" to itemView["id"].toString(),
                    "isGroup" to false
                )
            }
        })
        iv_head.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // toInt() throws NumberFormatException if the id is not integer text; a missing id
                // becomes "null" and fails here.
                context.startActivity<PersonalInfoActivity>(
                    "id" to itemView["id"].toString().toInt()
                )
            }
        })

    }
}
