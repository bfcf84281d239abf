/*
 * Renders one help category with its icon, its name and a description in parentheses, and passes
 * the whole item map to a ContentView2 callback when its center area is clicked.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.help_type_item.view.*
import unnamed.ContentView2
import unnamed.DebouncedClickListener

class HelpTypeView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.help_type_item, this)
    }

    fun bindItem(itemView: Map<String, Any>, listener: ContentView2?) {
        ImageUtils.load(context, itemView["icon"].toString(), iv_type)
        tv_title.text = itemView["name"].toString()
        // desc is joined into the string as is, so a missing key shows "(null)".
        tv_type.text = "(" + itemView["desc"] + ")"
        lin_center.setOnClickListener (ItemClickListener(listener, itemView))
    }

    /**
     * Holds the listener and the map captured at bind time; with a null listener a click does
     * nothing.
     */
    class ItemClickListener(private val listener: ContentView2?, private val itemView: Map<String, Any>) : DebouncedClickListener() {
        override fun onDebouncedClick(view: View) {
            listener?.onImagesPicked(itemView)
        }
    }
}
