/*
 * Inflates view_team_remove_item into this layout and forwards taps on tv_adduser to an
 * AddressPicker's hideLoading through a nested listener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_team_remove_item.view.*
import unnamed.AddressPicker

class RemoveUserView(context:Context?, attrs:AttributeSet?=null)  : RelativeLayout(context,attrs) {
    init {
        View.inflate(context, R.layout.view_team_remove_item,this)
    }
    class AddressClickListener(val listener: AddressPicker?) : View.OnClickListener {
        override fun onClick(view: View) {
            // A null picker turns the click into a no-op.
            listener?.hideLoading()
        }
    }

    /**
     * Calling this again replaces the earlier listener.
     */
    fun setAddressListener(listener: AddressPicker?) {
       tv_adduser.setOnClickListener(AddressClickListener(listener))
    }

}
