/*
 * Shows one history string as a row whose click is passed to an AddressPicker.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_common_item.view.*
import unnamed.AddressPicker

class HistoryItemView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_common_item, this)
    }

    fun bindItem(string: String, onchange: AddressPicker?) {
        tv_name.text=string
        tv_name.setOnClickListener (ChangeClickListener(onchange))
    }

    /**
     * The click ignores the tapped text and only calls showLoading on the picker; with a null
     * picker it does nothing.
     */
    class ChangeClickListener(val onchange: AddressPicker?) : View.OnClickListener {
        override fun onClick(it: View?) {
            onchange?.showLoading()
        }
    }
}
