/*
 * Draws one clickable title in a single-choice list and highlights it when its position matches
 * the selected one. It reports taps to the listener without changing its own look.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_single_map.view.*
import org.jetbrains.anko.textColor
import unnamed.AddressPickerListener

class SingleMapView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context,attrs){
    init {
        View.inflate(context, R.layout.view_single_map,this)
    }
    fun bindData(itemView:Map<String,Any>,position: Int, listener: AddressPickerListener?, nposition: Int){
        tv_title.text = itemView["title"].toString()
        // White marks the selected row and gray marks the rest, and the color changes only on the
        // next bindData call.
        if(position ==nposition){
            tv_title.textColor = Color.parseColor("#FFFFFF")
        }else{
            tv_title.textColor = Color.parseColor("#666666")

        }
        tv_title.setOnClickListener {
            // Nothing happens when no listener was given.
            listener?.onPositionChanged(position)
        }
    }
}
