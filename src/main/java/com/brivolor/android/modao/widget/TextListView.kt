/*
 * Renders one entry of a single-choice text list. bindItem shows the string and colors it white
 * when its position equals the selected nposition, gray otherwise. A title tap reports that
 * position to onPositionChanged.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

import kotlinx.android.synthetic.main.view_text_list.view.*

import org.jetbrains.anko.textColor

import unnamed.AddressPickerListener

class TextListView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_text_list, this)
    }

    fun bindItem(itemView: String,position: Int,listener: AddressPickerListener?,nposition: Int){
        tv_title.text = itemView
        if(position == nposition){
            tv_title.textColor = Color.parseColor("#FFFFFF")
        }else{
            tv_title.textColor = Color.parseColor("#666666")
        }
        tv_title.setOnClickListener(ListClickListener(listener,position))
    }

    /**
     * A nested class, so it holds only the listener and the position captured at bind time, not
     * the view; each bindItem call installs a fresh instance.
     */
    class ListClickListener( private val listener: AddressPickerListener?,
                             private val position: Int
    ) : View.OnClickListener {
        override fun onClick(it: View) {
            listener?.onPositionChanged(position)
        }

    }
}
