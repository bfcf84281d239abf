/*
 * Filter-list row: bind shows the title, highlights the row whose position equals the selected
 * index nposition, and wires a click that reports the position through ItemClickListener to
 * onPositionChanged.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_text_shaixuan.view.*
import unnamed.AddressPickerListener

class CityShaiXuanView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_text_shaixuan, this)
    }

    fun bind(itemView: Map<String, Any?>, position: Int, listener: AddressPickerListener?, nposition: Int) {
        tv_title.text = itemView["title"].toString()

        if (position == nposition) {
            tv_title.setTextColor(Color.parseColor("#FFFFFF"))
            iv_head.visibility = View.VISIBLE
        } else {
            tv_title.setTextColor(Color.parseColor("#666666"))
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up across selected
            // and unselected rows.
            iv_head.visibility = View.INVISIBLE
        }

        cl_main.setOnClickListener(ItemClickListener(listener, position))
    }
}
