/*
 * History-entry row that shows one string and, on tap, asks the given picker to show loading
 * through HistoryClickListener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_clearhistory_item.view.*
import unnamed.AddressPicker

class ClearHistoryView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_clearhistory_item, this)
    }

    fun bind(string: String, onchange: AddressPicker?) {
        tv_name.text = string
        // A new listener is set on every bind; a null picker makes taps do nothing.
        tv_name.setOnClickListener(HistoryClickListener(onchange))
    }
}
