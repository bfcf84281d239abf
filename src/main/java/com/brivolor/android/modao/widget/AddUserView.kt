/*
 * Inflates the team add item layout into itself, and a tap on tv_adduser calls hideLoading on
 * whatever AddressPicker was passed in last.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_team_add_item.view.*
import unnamed.AddressPicker

class AddUserView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_team_add_item, this)
    }

    fun setAddClickListener(addressLinser: AddressPicker?) {
        tv_adduser.setOnClickListener(AddClickListener(addressLinser))
    }

    /**
     * A null picker makes the click do nothing, because of the safe call.
     */
    class AddClickListener(val addressLinser: AddressPicker?) : View.OnClickListener {
        override fun onClick(view: View?) {
            addressLinser?.hideLoading()
        }

    }
}
