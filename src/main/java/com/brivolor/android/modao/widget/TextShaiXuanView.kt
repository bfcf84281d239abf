/*
 * Renders one selectable filter option. The row whose position matches nposition gets white text
 * and a visible iv_head, while every other row gets gray text and a hidden one. A tap anywhere on
 * cl_main sends that row's position to onPositionChanged; the colors change only on the next
 * bindItem.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

import kotlinx.android.synthetic.main.view_text_shaixuan.view.*

import org.jetbrains.anko.textColor

import unnamed.AddressPickerListener

class TextShaiXuanView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_text_shaixuan, this)
    }

    fun bindItem(itemView: String,position: Int,listener: AddressPickerListener?,nposition: Int){
        tv_title.text = itemView
        if(position == nposition){
            tv_title.textColor = Color.parseColor("#FFFFFF")
            iv_head.visibility = View.VISIBLE
        }else{
            tv_title.textColor = Color.parseColor("#666666")
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            iv_head.visibility = View.INVISIBLE
        }
        cl_main.setOnClickListener(ShaiXuanClickListener(listener,position))
    }

    class ShaiXuanClickListener( private val listener: AddressPickerListener?,
                             private val position: Int
    ) : View.OnClickListener {
        override fun onClick(it: View) {
            listener?.onPositionChanged(position)
        }

    }
}
