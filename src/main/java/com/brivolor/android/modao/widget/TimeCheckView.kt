/*
 * Shows a time range as a checkable row. bindTime sets the title from Timestamp.getCtrlActTime
 * using the map's start and end values. Every change of the checkbox, whether from tapping it or
 * from tapping the title, calls setEnabledById with the item's id and the new checked state.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Timestamp

import kotlinx.android.synthetic.main.view_time_checkbox.view.*

import unnamed.AddressPickerListener

class TimeCheckView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_time_checkbox, this)
    }

    fun bindTime(itemView: Map<String, Any?>,listener: AddressPickerListener?) {
        tv_title.setText(
            Timestamp.getCtrlActTime(
                itemView["start"].toString(),
                itemView["end"].toString()
            )
        )
        tv_title.setOnClickListener(View.OnClickListener {
            ck_xyview.isChecked =
                !ck_xyview.isChecked
        })
        // For example, ticking a row whose id is 12 calls setEnabledById("12", true), and
        // unticking it then sends false.
        ck_xyview.setOnCheckedChangeListener(CheckChangeListener(listener,itemView))

    }

    class CheckChangeListener(private val listener: AddressPickerListener?,
                              private val itemView: Map<String, Any?>):CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            listener?.setEnabledById(itemView["id"].toString(), isChecked)
        }

    }
}
