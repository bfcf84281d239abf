/*
 * Shows an industry entry by putting its "name" value into tv_job; a missing key sets null, which
 * TextView shows as empty text.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_industrylist_item.view.*

class IndustryListItemView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_industrylist_item, this)
    }

    fun bindItem(itemview: Map<String, String>) {
        tv_job.text=itemview["name"]
    }
}
