/*
 * Contact row: status 0 makes the row open a chat with the user, and any other status turns it
 * into a checkable row whose toggles go to CheckChangeListener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_contact_item.view.*
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.UserItem

class ContactItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_contact_item, this)
    }

    fun bind(itemview: UserItem, status: Int, listener: AddressPickerListener?) {
        tv_user.text = itemview.username
        tv_car.text = itemview.carname

        if (status == 0) {
            cb_id.visibility = View.GONE
            lin_main.setOnClickListener {
                context.startActivity<ChatActivity>("username" to itemview.id.toString())
            }
        } else {
            // The old listener is removed first, so setting isChecked for a reused row does not
            // report a change for this item to the picker.
            cb_id.setOnCheckedChangeListener(null)
            cb_id.visibility = View.VISIBLE
            cb_id.isChecked = itemview.ischeck
            cb_id.setOnCheckedChangeListener(CheckChangeListener(listener, itemview))
            lin_main.setOnClickListener {
                // Toggling the box fires CheckChangeListener, so a row tap and a box tap take the
                // same path.
                cb_id.isChecked = !cb_id.isChecked
            }
        }

        ImageUtils.load(context, itemview.img, iv_head, 5)
    }
}
