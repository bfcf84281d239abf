/*
 * Inflates a pick-up row with a title and, when a path is present, an image and a close button.
 * Clicks on either one go to the listener with the row's position, through CloseClickListener and
 * HeadClickListener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.view_pick_up.view.*

import unnamed.ContentView2

class PickUpView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_pick_up, this)
    }

    fun bind(itemView: Map<String, Any?>, position: Int, listener: ContentView2?) {
        tv_title.text = itemView["title"].toString()
        // Any non-empty text counts, including "null" from a missing key.
        if(itemView["path"].toString().length>0){
            iv_close.visibility=View.VISIBLE
            ImageUtils.load(context, itemView["path"].toString() , iv_head, 5)
        }else{
            iv_close.visibility=View.GONE
        }
        // Both listeners are set even when iv_close is hidden, and they are rebuilt each bind so
        // they carry the current position.
        iv_close.setOnClickListener(CloseClickListener(listener,position))
        iv_head.setOnClickListener(HeadClickListener(listener,position))
    }
}
