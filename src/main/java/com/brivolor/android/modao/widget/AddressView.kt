/*
 * Binds one saved-address map to the name, phone and detail text, and switches two views on or off
 * by its is_default value.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_myaddress_item.view.*

class AddressView : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_myaddress_item, this)
    }

    fun bindAddress(itemview: Map<String, Any>) {
        tv_name.text = itemview.get("name").toString()
        tv_phone.text = itemview.get("phone").toString()

        tv_address.text = itemview.get("detail").toString()

        // Exactly one of iv_head and tv_moren is shown. "0" shows iv_head, and any other value,
        // including a missing key read as "null", shows tv_moren.
        if ("0" == itemview.get("is_default").toString()) {
            iv_head.visibility = View.VISIBLE
            tv_moren.visibility = View.GONE
        } else {
            iv_head.visibility = View.GONE
            tv_moren.visibility = View.VISIBLE
        }

    }

}
