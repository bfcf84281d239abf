/*
 * Fills a user row with a car label, name and avatar from a map, and wires the add button to pass
 * the user's id to the ContentView2 callback given to bindItem.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

import kotlinx.android.synthetic.main.view_users_item.view.*
import unnamed.ContentView2

class UserItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs){

    init {
        inflate(context,R.layout.view_users_item, this)
    }


    fun bindItem(itemview : Map<String,Any>,linser: ContentView2?){

        tv_carname.text = com.brivolor.android.modao.util.Common.getShowCar(itemview["show_car"].toString())
        tv_name.text = itemview["name"].toString()
        val imgUrl = itemview["avatar"].toString()
        com.brivolor.android.modao.util.ImageUtils.load(context,imgUrl,iv_head,6)
        tv_add.setOnClickListener(AddClickListener(linser,itemview))
    }


    /**
     * Holds the row's map; with a null callback the click does nothing, and a missing id is sent
     * as "null".
     */
    class AddClickListener(val linser: ContentView2?, private val itemview: Map<String,Any>) : View.OnClickListener{
        override fun onClick(it: View?) {
            linser?.onErrorCode(itemview["id"].toString())
        }
    }
}
