/*
 * Shows a titled range slider whose caption follows the chosen span. bindData casts the "data"
 * entry to a list of option maps, attaches a slide listener that writes the caption, and only then
 * passes the list to the RangeSeekBarView.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.custom.RangeSeekBarView
import kotlinx.android.synthetic.main.view_shuaixuan_seek_bar.view.*
import unnamed.AddressPickerListener

class ShuaiXuanSeekBar  constructor(context: Context?, attrs: AttributeSet? = null)  : RelativeLayout(context,attrs)  {
    init {
        View.inflate(context, R.layout.view_shuaixuan_seek_bar,this)
    }
    fun bindData(itemView:Map<String,Any?>,position: Int, listener: AddressPickerListener?){
        tv_title.text = itemView["title"].toString()
        var data = itemView["data"] as MutableList<MutableMap<String,String>>
        seekbar.setBarSlideListener(object: RangeSeekBarView.OnBarSlideListener{
            override fun onBarSlide(start: MutableMap<String, String>, end: MutableMap<String, String>) {
                // Joins the names of the two ends with a tilde, so ends named "10" and "50" give
                // "10~50". A missing name prints as "null".
                tv_seektips.text = start["name"]+"~"+end["name"]
            }

        })
        seekbar.setData(data )
    }
}
